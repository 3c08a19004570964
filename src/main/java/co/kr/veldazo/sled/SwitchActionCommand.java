/*
 * Empty class with no fields or methods, so it carries no state or behaviour.
 */
package co.kr.veldazo.sled;

public class SwitchActionCommand {
}
