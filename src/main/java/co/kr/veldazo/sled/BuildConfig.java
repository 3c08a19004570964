package co.kr.veldazo.sled;

/**
 * Build constants of this library (the build tool's generated file, written here since the Maven
 * build generates none).
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
}
