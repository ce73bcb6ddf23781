// Stands in for the app's server: a refused request, answered as {code, message}.
package stubs.server;

final class ApiError extends Exception {

    private static final long serialVersionUID = 1L;

    final int code;

    ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
