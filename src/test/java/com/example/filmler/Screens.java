package com.example.filmler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import tmdb.LocalRouting;
import tmdb.TmdbServer;

/** What the tests share: TMDB's hosts routed to the local stand-in, waiting on the main looper, reading the screen. */
public final class Screens {

    private Screens() {}

    /** Points TMDB's hosts at the stand-in; every test class calls it before it starts a screen. */
    public static void routeTmdbHere() {
        LocalRouting.install();
    }

    /** Idles the main looper, as the responses arrive on it, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the screen");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles the main looper for the given time, so that whatever is on its way arrives. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * Puts a server between the app and the stand-in until closed: each API request's answer is
     * change(uri, the stand-in's body), or a 500 where that is null; images pass unchanged.
     */
    public static AutoCloseable between(Change change) throws Exception {
        String standIn = System.getProperty(TmdbServer.ADDRESS);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            byte[] body;
            try (InputStream in = new URL("http://" + standIn + uri).openStream()) {
                body = in.readAllBytes();
            }
            if (uri.startsWith("/3/")) {
                String changed;
                try {
                    changed = change.apply(uri, new String(body, StandardCharsets.UTF_8));
                } catch (Exception e) {
                    changed = null;
                }
                body = changed == null ? null : changed.getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(body == null ? 500 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty(TmdbServer.ADDRESS, "127.0.0.1:" + server.getAddress().getPort());
        return () -> {
            System.setProperty(TmdbServer.ADDRESS, standIn);
            server.stop(0);
        };
    }

    public interface Change {
        String apply(String uri, String body) throws Exception;
    }

    /** The network threads of every Volley request queue still running. */
    public static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Starts the activity that the given activity asked for last, as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of the activity's TextView with the given id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of a view's TextViews with the given id, in layout order. */
    public static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View view, int id, List<String> found) {
        if (view.getId() == id && view instanceof TextView) found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, found);
    }

    /** Row i of a list as its adapter binds it, whether on screen or not. */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
