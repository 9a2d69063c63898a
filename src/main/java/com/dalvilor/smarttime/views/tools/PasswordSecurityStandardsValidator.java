package com.dalvilor.smarttime.views.tools;

/**
 * The rules of the hint in ChangePasswordForm: no whitespace, upper- and lower-case letters, at
 * least 8 characters, at least 1 special character, at least 1 digit.
 */
public class PasswordSecurityStandardsValidator {

    public static boolean isValidPassword(String password) {
        return password.length() >= 8
                && !password.matches(".*\\s.*")
                && password.matches(".*\\p{Lu}.*")
                && password.matches(".*\\p{Ll}.*")
                && password.matches(".*\\d.*")
                && password.matches(".*[^\\p{L}\\d\\s].*");
    }
}
