/*
 * STAND-IN: the analytics server that com.nd.analytics uploads to (AnalyConfig apiDomain, ChannelConfig.json key
 * ndAnalyApiDomain = <stand-in url>/analy). Not the real service: JSON POSTs to /analy/session, /analy/event and
 * /analy/events; it gives session ids, takes events only under a session it gave, and keeps in memory what it took.
 */
package com.nd.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnalyticsRoutes {
    public static final String PREFIX = "/analy/";

    /** Session ids given, in order. */
    public final List<String> sessions = Collections.synchronizedList(new ArrayList<>());
    /** The events taken, in order of arrival, each with the request it came in ("event" or "events"). */
    public final List<JsonObject> events = Collections.synchronizedList(new ArrayList<>());
    /** Event types the session reply tells clients not to send (the server's setting). */
    public final List<String> forbidEventTypes = Collections.synchronizedList(new ArrayList<>());

    /** The routes of the server started last. */
    public static AnalyticsRoutes last;

    public static void register(StandInServer s) {
        AnalyticsRoutes routes = new AnalyticsRoutes();
        s.route(PREFIX, routes::handle);
        last = routes;
    }

    private StandInServer.Reply handle(StandInServer.Request request) {
        JsonObject body = JsonParser.parseString(request.text()).getAsJsonObject();
        JsonObject reply = new JsonObject();
        String path = request.path.substring(PREFIX.length());
        if ("session".equals(path)) {
            String id = "s" + (sessions.size() + 1);
            sessions.add(id);
            reply.addProperty("code", 0);
            reply.addProperty("sessionId", id);
            JsonArray forbid = new JsonArray();
            forbidEventTypes.forEach(forbid::add);
            reply.add("forbidEventTypes", forbid);
        } else if (!body.has("sessionId") || !sessions.contains(body.get("sessionId").getAsString())) {
            reply.addProperty("code", 1);
            reply.addProperty("message", "unknown session");
        } else if ("event".equals(path)) {
            take(path, body.getAsJsonObject("event"));
            reply.addProperty("code", 0);
        } else if ("events".equals(path)) {
            for (JsonElement e : body.getAsJsonArray("events")) {
                take(path, e.getAsJsonObject());
            }
            reply.addProperty("code", 0);
        } else {
            return new StandInServer.Reply(404, "text/plain", new byte[0]);
        }
        return StandInServer.Reply.json(reply);
    }

    private void take(String request, JsonObject event) {
        event.addProperty("request", request);
        events.add(event);
    }

    /** The event codes taken (the kind for events without a code), in order. */
    public List<String> codes() {
        List<String> codes = new ArrayList<>();
        synchronized (events) {
            for (JsonObject e : events) {
                codes.add(e.has("eventCode") ? e.get("eventCode").getAsString() : e.get("kind").getAsString());
            }
        }
        return codes;
    }
}
