// Stand-in for the reader SDK class of the same name (outside code no registry serves).
// Written from what rfid/zebra/ZebraInternalReader.kt calls; README "Stand-ins" lists it.
package com.zebra.rfid.api3;

/**
 * A running inventory: every round it reads the tags in the field (TagField), keeps those the
 * pre-filters leave in S0 state A, queues them for Actions.getReadTags and tells the listeners,
 * when tag read events are on.
 */
public class Inventory {
    private static final long ROUND_MILLIS = 100;
    private final RFIDReader reader;
    private Thread rounds;

    Inventory(RFIDReader reader) {
        this.reader = reader;
    }

    public synchronized void perform() {
        if (!reader.isConnected()) throw new IllegalStateException("reader not connected");
        if (rounds != null) return;
        Thread thread = new Thread(() -> {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    round();
                    Thread.sleep(ROUND_MILLIS);
                }
            } catch (InterruptedException ignored) {
                // stopped
            }
        }, "zebra-inventory");
        thread.setDaemon(true);
        rounds = thread;
        thread.start();
    }

    public void stop() {
        Thread thread;
        synchronized (this) {
            thread = rounds;
            rounds = null;
        }
        if (thread == null) return;
        thread.interrupt();
        if (thread != Thread.currentThread()) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void round() {
        boolean read = false;
        for (TagField.Tag tag : TagField.read()) {
            if (reader.Actions.PreFilters.selects(tag.epc)) {
                reader.Actions.readTags.add(new TagData(tag.epc, tag.rssi));
                read = true;
            }
        }
        if (read && reader.Events.tagReadEvent) {
            RfidReadEvents event = new RfidReadEvents();
            for (RfidEventsListener listener : reader.Events.listeners) {
                listener.eventReadNotify(event);
            }
        }
    }
}
