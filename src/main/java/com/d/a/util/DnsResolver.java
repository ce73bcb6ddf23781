/*
 * Resolves a host name through InetAddress and returns its address strings, either as an array or
 * joined with semicolons. An unknown host yields an empty array, which joins to an empty string.
 */
package com.d.a.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class DnsResolver {
    public static String[] resolveHosts(String host) {
        InetAddress[] addresses = null;
        try {
            addresses = InetAddress.getAllByName(host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return new String[0];
        }

        String[] ipStrings = new String[addresses.length];
        for (int i = 0; i < ipStrings.length; i++) {
            ipStrings[i] = addresses[i].getHostAddress();
        }
        return ipStrings;
    }

    public static String resolveHostsAsString(String host) {
        String ips[] = resolveHosts(host);
        return StringUtils2.join(ips, ";");
    }

}
