package android.device;

/**
 * Stand-in for the handheld maker's printer service android.device.PrinterManager. There is no
 * printer here: getStatus() reports NO_PRINTER.
 */
public class PrinterManager {
    public static final int NO_PRINTER = -256;

    public PrinterManager() {
    }

    public int getStatus() {
        return NO_PRINTER;
    }
}
