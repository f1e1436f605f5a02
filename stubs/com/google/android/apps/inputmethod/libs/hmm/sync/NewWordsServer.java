// Stand-in: the new-words update server, on this machine. NewWordsUpdateTaskFactory asks it
// (setting "new_words_server") for the words published after the version it has, and it answers
// one line "version TAB word" for each of them.
package com.google.android.apps.inputmethod.libs.hmm.sync;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NewWordsServer implements Closeable {

  private static final Pattern VERSION = Pattern.compile("(?:^|&)version=(\\d+)");

  private final HttpServer server;
  private final Map<Integer, String> words = new ConcurrentSkipListMap<>();

  /** Starts the server on a free port of this machine. */
  public NewWordsServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", this::answer);
    server.start();
  }

  /** Publishes a word as the given version. */
  public void publish(int version, String word) {
    words.put(version, word);
  }

  /** The address to set as the "new_words_server" setting. */
  public String address() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  private void answer(HttpExchange exchange) throws IOException {
    Matcher matcher = VERSION.matcher(String.valueOf(exchange.getRequestURI().getQuery()));
    int known = matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
    StringBuilder body = new StringBuilder();
    words.forEach((version, word) -> {
      if (version > known) {
        body.append(version).append('\t').append(word).append('\n');
      }
    });
    byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  @Override
  public void close() {
    server.stop(0);
  }
}
