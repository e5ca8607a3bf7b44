package com.brivimex.developer.cris;

/**
 * One chat line. side true is the user's own message, false the control room's.
 */
public class ChatMessage {
    public boolean side;
    public String message;

    public ChatMessage(boolean side, String message) {
        this.side = side;
        this.message = message;
    }
}
