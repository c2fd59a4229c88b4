/*
 * Holds a configuration check's outcome, a validity flag plus its error messages, in final fields
 * set once by the constructor.
 */
package com.lanrator.results;

import java.util.List;

/**
 * 配置校验结果
 */
public class ValidationResult {
    private final boolean valid;
    private final List<String> errorMessages;

    public ValidationResult(boolean valid, List<String> errorMessages) {
        this.valid = valid;
        this.errorMessages = errorMessages;
    }

    public boolean isValid() {
        return valid;
    }

    public List<String> getErrorMessages() {
        return errorMessages;
    }
}
