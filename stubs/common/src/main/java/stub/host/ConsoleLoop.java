package stub.host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Stand-in for a server's main loop, shared by both examples: it ticks 20 times a second and, between
 * ticks, hands each line typed on standard input to the host. "wait &lt;seconds&gt;" lets that much
 * time pass, ticking, before the next line is taken; blank lines and lines starting with '#' are
 * skipped. It returns at the end of input.
 */
public final class ConsoleLoop {

    private static final long TICK_NANOS = TimeUnit.MILLISECONDS.toNanos(50);
    private static final String END_OF_INPUT = new String("end of input");

    private ConsoleLoop() {
    }

    public static void run(Runnable tick, Consumer<String> lineHandler) throws InterruptedException {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> readLines(lines), "console reader");
        reader.setDaemon(true);
        reader.start();

        long nextTick = System.nanoTime();
        long resumeAt = nextTick;
        while (true) {
            long now = System.nanoTime();
            if (now >= nextTick) {
                tick.run();
                nextTick += TICK_NANOS;
                continue;
            }
            if (now < resumeAt) {
                TimeUnit.NANOSECONDS.sleep(Math.min(nextTick, resumeAt) - now);
                continue;
            }
            String line = lines.poll(nextTick - now, TimeUnit.NANOSECONDS);
            if (line == END_OF_INPUT) {
                return;
            }
            if (line == null || line.isBlank() || line.trim().startsWith("#")) {
                continue;
            }
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("wait") && words.length == 2) {
                resumeAt = now + (long) (Double.parseDouble(words[1]) * 1_000_000_000L);
            } else {
                lineHandler.accept(line.trim());
            }
        }
    }

    private static void readLines(BlockingQueue<String> lines) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                lines.add(line);
            }
        } catch (IOException e) {
            System.err.println("Reading standard input failed: " + e.getMessage());
        }
        lines.add(END_OF_INPUT);
    }
}
