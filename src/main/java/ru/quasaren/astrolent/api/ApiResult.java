package ru.quasaren.astrolent.api;

/**
 * A reply of the API: its status code and its body (or the reason phrase when there is no body).
 */
public class ApiResult {
    private final int code;
    private final String result;

    public ApiResult(int code, String result) {
        this.code = code;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "ApiResult{" +
                "code=" + code +
                ", result='" + result + '\'' +
                '}';
    }
}
