package com.alsavo.baseui.event;

/**
 * EventBus event: whatever plays media of this kind (e.g. "audio_playing" when an audio starts)
 * should stop.
 */
public class DDStopEvent {
    /**
     * The kind of media to stop, as the receivers match it.
     */
    public final String type;

    public DDStopEvent(String type) {
        this.type = type;
    }
}
