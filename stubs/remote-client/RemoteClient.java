// Stand-in for the remote-control app, which is another program and not part of this code. It speaks
// the app's line protocol (RemoteControlConnection): connects to HOST:PORT over TCP, sends each
// command as one line, and prints every line that comes back ("!!scripts[...]", "!!colors{...}",
// "!!settings{...}", "!!proAndTime...", "Disconnect").
//   java stubs/remote-client/RemoteClient.java HOST PORT [command...]
// An argument "@MS" is not sent: it waits MS milliseconds before the next command. With no commands,
// lines typed on standard input are sent until it ends. Output stops 2 s after the last command, or
// when the app closes the connection.
package remoteclient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RemoteClient implements AutoCloseable {
    /** Returned by {@link #next} once the app has closed the connection. */
    public static final String CLOSED = "<closed>";

    private final Socket socket;
    private final PrintWriter out;
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    public RemoteClient(String host, int port) throws IOException {
        socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), 5000);
        out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = in.readLine()) != null; ) received.add(line);
            } catch (IOException ignored) {
            }
            received.add(CLOSED);
        }, "remote-client-reader");
        reader.setDaemon(true);
        reader.start();
    }

    public void send(String command) {
        out.println(command);
    }

    /** The next line from the app, or null when none came within the given time. */
    public String next(long timeoutMs) throws InterruptedException {
        return received.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java RemoteClient.java HOST PORT [command|@MS ...]");
            System.exit(2);
        }
        try (RemoteClient client = new RemoteClient(args[0], Integer.parseInt(args[1]))) {
            Thread printer = new Thread(() -> {
                try {
                    for (String line; !CLOSED.equals(line = client.received.take()); ) System.out.println("< " + line);
                    System.out.println("< (connection closed)");
                    System.exit(0);
                } catch (InterruptedException ignored) {
                }
            });
            printer.setDaemon(true);
            printer.start();
            if (args.length == 2) {
                BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
                for (String line; (line = stdin.readLine()) != null; ) client.send(line);
            }
            for (int i = 2; i < args.length; i++) {
                if (args[i].startsWith("@")) {
                    Thread.sleep(Long.parseLong(args[i].substring(1)));
                } else {
                    client.send(args[i]);
                    System.out.println("> " + args[i]);
                }
            }
            Thread.sleep(2000);
        }
    }
}
