// Stands in for the app's server: one path's work.
package stubs.server;

interface Handler {

    Reply handle(Request request) throws ApiError;
}
