package com.alsavo.commons.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to taking a task's reward: the task's next status.
 */
public class DDScoreBean {
    /**
     * Gson fills this from "next_status"; it stays null when the answer lacks it.
     */
    @SerializedName("next_status")
    private String nextStatus;

    public String getNextStatus() {
        return nextStatus;
    }
}
