/*
 * Immutable outcome of running SQL, built only through the static factories because the
 * constructor is private.
 */
package com.lanrator.results;

/**
 * SQL执行结果
 */
public class ExecuteSQLResult {
    private final boolean success;
    private final String errorMessage;

    private ExecuteSQLResult(boolean success, String errorMessage) {
        this.success = success;
        this.errorMessage = errorMessage;
    }

    public static ExecuteSQLResult success() {
        // A successful result carries no message, so getErrorMessage returns null here.
        return new ExecuteSQLResult(true, null);
    }

    public static ExecuteSQLResult failed(String errorMessage) {
        return new ExecuteSQLResult(false, errorMessage);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
