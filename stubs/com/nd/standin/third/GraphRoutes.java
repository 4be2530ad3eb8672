/*
 * STAND-IN: Facebook's Graph API, only its profile picture endpoint
 * (GET /v11.0/<facebook id>/picture?redirect=false, answered as JSON). It is not Facebook's server: it knows the
 * Facebook ids that the sign-in stand-in (ThirdSdk) gave out, and serves each one's picture itself, a plain square
 * of a colour made from the id. The host sends the app's requests for graph.facebook.com here, under PATH.
 */
package com.nd.standin.third;

import com.nd.standin.StandInServer;
import com.nd.standin.StandInServer.Reply;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public final class GraphRoutes {
    public static final String PATH = "/graph.facebook.com";
    /** The side of a user's picture, in pixels. */
    private static final int SIZE = 50;

    private GraphRoutes() {
    }

    public static void register(final StandInServer s) {
        s.route(PATH + "/", request -> {
            // <version>/<id>/picture tells where the picture is; <version>/<id>/picture.png is the picture
            String[] parts = request.path.split("/");
            String id = parts.length == 5 ? parts[3] : "";
            if (!ThirdSdk.gaveOut("facebook", id)) {
                JSONObject error = new JSONObject().put("message", "Unknown Facebook id: " + id)
                        .put("type", "GraphMethodException").put("code", 100);
                return new Reply(400, "application/json; charset=utf-8",
                        new JSONObject().put("error", error).toString().getBytes(StandardCharsets.UTF_8));
            }
            if (request.path.endsWith(".png")) {
                return new Reply(200, "image/png", picture(id));
            }
            return Reply.json(new JSONObject().put("data", new JSONObject()
                    .put("url", s.url() + request.path + ".png")
                    .put("width", SIZE).put("height", SIZE).put("is_silhouette", false)));
        });
    }

    private static byte[] picture(String id) throws java.io.IOException {
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < SIZE * SIZE; i++) {
            image.setRGB(i % SIZE, i / SIZE, id.hashCode() & 0xFFFFFF);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
