// Stand-in for the upload SDK's completion handler under its second obfuscated name (com.c.a);
// it is an e_2, so it can be handed to the same upload calls.
package com.c.a.d;

import com.c.a.b.j;
import com.d.a.upload.e_2;

import org.json.JSONObject;

public interface e extends e_2 {

    void a(String key, j info, JSONObject response);

    @Override
    default void a(String key, com.d.a.b.j info, JSONObject response) {
        a(key, (j) info, response);
    }
}
