package com.fenlalio.slavesdk;

/**
 * The app-facing result of ErrorMessageMapper: a message id (the code reported to the host) and
 * its text.
 */
class ErrorMessage {
    private String message = "";
    private int messageId = -1;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }
}
