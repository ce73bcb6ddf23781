// Stands in for the app's server: everything it keeps in memory, and the login check.
package stubs.server;

final class State {

    final DataFiles data = new DataFiles();
    final Accounts accounts = new Accounts();
    final Sessions sessions = new Sessions();
    final ActiveCodes activeCodes = new ActiveCodes();
    final Devices devices = new Devices();
    final Stores stores = new Stores();
    final Products products = new Products();
    final Messages messages = new Messages();
    final Uploads uploads = new Uploads();
    final Groups groups = new Groups();
    final Feed feed = new Feed();
    final People people = new People();
    final Trade trade = new Trade();
    final Purchases purchases = new Purchases();

    /** The user whose token the request carries; no token or one not issued is refused. */
    Account signedIn(Request request) throws ApiError {
        String token = request.params.get("token");
        if (token == null || token.length() == 0) {
            throw new ApiError(Codes.BAD_TOKEN, "请先登录");
        }
        Long userID = sessions.userOf(token);
        if (userID == null) {
            throw new ApiError(Codes.BAD_TOKEN, "登录已失效，请重新登录");
        }
        return accounts.byId(userID);
    }
}
