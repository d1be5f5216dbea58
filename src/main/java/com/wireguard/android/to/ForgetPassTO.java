package com.wireguard.android.to;

import java.util.List;

/**
 * Reply of the forgot-password, verify-code and change-password calls. errors stays null unless
 * the reply has "errors".
 */
public class ForgetPassTO extends BaseTO {
    private boolean success;
    private String message;
    private List<String> errors;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getErrors() {
        return errors;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }
}
