/*
 * Holds a uid with the highest sent and received message ids, used to sync chat history. Only
 * sentMaxId can change after construction, and toString renders all three as a JSON object.
 */
package com.brivofen.loreley.im.extra;

/**
 * 最大点id，用于同步历史聊天
 *
 */
public final class MaxIdInfo {
    private int sentMaxId;
    private int receivedMaxId;
    private String uid;
    
    public MaxIdInfo(String uid, int sentMaxId, int receivedMaxId) {
        this.sentMaxId = sentMaxId;
        this.receivedMaxId = receivedMaxId;
        this.uid = uid;
    }

    /**
     * @return the uid
     */
    public final String getUid() {
        return uid;
    }

    /**
     * @param maxId the sentMaxId
     */
    public final void setSentMaxId(int maxId) {
        this.sentMaxId = maxId;
    }

    /**
     * @return the sentMaxId
     */
    public final int getSentMaxId() {
        return sentMaxId;
    }

    /**
     * @return the receivedMaxId
     */
    public final int getReceivedMaxId() {
        return receivedMaxId;
    }
    
    @Override
    public final String toString() {
        // Every value is quoted, so the ids come out as JSON strings: uid "u1", 5 and 9 give
        // {"uid":"u1","sentMaxId":"5","receivedMaxId":"9"}, and a null uid prints as "null" inside
        // quotes.
        StringBuffer sb = new StringBuffer();
        sb.append("{\"uid\":\"");
        sb.append(uid);
        sb.append("\",\"sentMaxId\":\"");
        sb.append(sentMaxId);
        sb.append("\",\"receivedMaxId\":\"");
        sb.append(receivedMaxId);
        sb.append("\"}");
        return sb.toString();
    }
}
