/*
 * STAND-IN endpoints of the launcher area on the one stand-in server: the remote log collector that
 * BaseCode.logToHttp posts to (ChannelConfig.json "LogUrl"). It keeps the lines it was sent.
 */
package com.nd.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LauncherRoutes {
    public static final List<String> logs = Collections.synchronizedList(new ArrayList<String>());

    public static void register(StandInServer s) {
        s.route("/log", request -> {
            logs.add(request.text());
            return StandInServer.Reply.json("{\"code\":0}");
        });
    }
}
