/*
 * Outcome of a generation run, created only through static factories that set the success flag and
 * message and default any missing list. Callers can therefore read both lists without null checks.
 */
package com.lanrator.results;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 生成结果
 */
public class GenerateResult {
    private final boolean success;
    private final String message;
    private final List<String> generatedFiles;
    private final List<String> errors;

    private GenerateResult(boolean success, String message, List<String> generatedFiles, List<String> errors) {
        this.success = success;
        this.message = message;
        // Null lists become empty ArrayLists, so getGeneratedFiles and getErrors never return
        // null.
        this.generatedFiles = generatedFiles != null ? generatedFiles : new ArrayList<>();
        this.errors = errors != null ? errors : new ArrayList<>();
    }

    public static GenerateResult success(List<String> files) {
        return new GenerateResult(true, "Generation completed successfully", files, null);
    }

    public static GenerateResult failed(String error) {
        // The single error serves as both the message and the only entry of a fixed-size errors
        // list.
        return new GenerateResult(false, error, null, Arrays.asList(error));
    }

    public static GenerateResult failed(List<String> errors) {
        // The message is generic, the caller's list becomes the errors, and the generated files
        // stay empty.
        return new GenerateResult(false, "Generation failed with errors", null, errors);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getGeneratedFiles() {
        return generatedFiles;
    }

    public List<String> getErrors() {
        return errors;
    }
}
