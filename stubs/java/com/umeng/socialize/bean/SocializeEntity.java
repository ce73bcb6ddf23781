// Stand-in for the Umeng share SDK (com.umeng.socialize): the share service a post result
// belongs to.
package com.umeng.socialize.bean;

public class SocializeEntity {

    /** descriptor the service was asked for with */
    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
