/*
 * Single-method callback that delivers a trigger state as an int.
 */
package co.kr.veldazo.sled;

public interface ITriggerAction {
    void onTriggerAction(int state);
}
