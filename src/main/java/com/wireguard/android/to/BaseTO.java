/*
 * Plain serializable holder for the status fields shared by the transfer objects: five int codes
 * and a list of error messages, each with a getter and setter.
 */
package com.wireguard.android.to;

import java.io.Serializable;
import java.util.List;

public class BaseTO implements Serializable, Cloneable {

    private int dataReady;
    private int err;
    private List<String> errMessage;
    private int reply;
    private int result;
    private int action;

    /**
     * Calls Object.clone, which makes a shallow copy, so the copy shares the same errMessage list
     * and changes to that list show through both objects.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getAction() {
        return action;
    }

    public int getDataReady() {
        return dataReady;
    }

    public int getErr() {
        return err;
    }

    public List<String> getErrMessage() {
        return errMessage;
    }

    public int getReply() {
        return reply;
    }

    public int getResult() {
        return result;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setDataReady(int dataReady) {
        this.dataReady = dataReady;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public void setErrMessage(List<String> errMessage) {
        this.errMessage = errMessage;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
