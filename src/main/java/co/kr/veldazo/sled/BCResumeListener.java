package co.kr.veldazo.sled;

/**
 * Told when a barcode resume request completes: 0 when the engine is open again, -36 when it
 * could not be resumed.
 */
public interface BCResumeListener {
    /**
     * The int is a status code, not a count; 0 means resumed.
     */
    void onCompleted(int result);
}
