/*
 * Writes plugin messages to the server console, colored with ANSI codes per level, and appends
 * them as plain lines to logs/latest.log in the plugin's data folder. Each public level method
 * goes through log, which formats the line once and hands the file write to a single daemon
 * thread. Writes therefore keep their submission order without blocking the caller. Debug output
 * is governed by three flags that ConfigManager can replace through updateDebugSettings, while the
 * other levels always go to both targets. The constructor archives a latest.log left from an
 * earlier day, and shutdown drains queued writes.
 */
package me.pelvirio.customcommands.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class PluginLogger {
    
    private final Plugin plugin;
    private final File logDirectory;
    private final File latestLogFile;
    /**
     * One worker thread means file writes run one at a time, in the order they were queued.
     */
    private final ExecutorService executor;
    private final DateTimeFormatter timeFormatter;
    private final DateTimeFormatter dateFormatter;
    private boolean debugEnabled;
    private boolean debugConsole;
    private boolean debugFile;
    
    private static final String RESET = "\u001B[0m";
    private static final String YELLOW = "\u001B[33m";
    private static final String CYAN = "\u001B[36m";
    private static final String WHITE = "\u001B[37m";
    private static final String BRIGHT_RED = "\u001B[91m";
    private static final String BRIGHT_GREEN = "\u001B[92m";
    
    public PluginLogger(Plugin plugin) {
        this.plugin = plugin;
        this.logDirectory = new File(plugin.getDataFolder(), "logs");
        this.latestLogFile = new File(logDirectory, "latest.log");
        this.executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "CustomCommands-Logger");
            // As a daemon, the writer cannot keep the JVM alive on its own.
            t.setDaemon(true);
            return t;
        });
        this.timeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss");
        this.dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        // Debug is fully on until updateDebugSettings is called with values from the config.
        this.debugEnabled = true;
        this.debugConsole = true;
        this.debugFile = true;
        
        if (!logDirectory.exists()) {
            logDirectory.mkdirs();
        }
        
        rotateLogIfNeeded();
    }
    
    public void info(String message) {
        log(LogLevel.INFO, message, null);
    }
    
    public void warning(String message) {
        log(LogLevel.WARNING, message, null);
    }
    
    public void error(String message) {
        log(LogLevel.ERROR, message, null);
    }
    
    public void error(String message, Throwable throwable) {
        log(LogLevel.ERROR, message, throwable);
    }
    
    public void debug(String message) {
        // Returns before any formatting, so a disabled debug call costs only this check.
        if (!debugEnabled) {
            return;
        }
        log(LogLevel.DEBUG, message, null);
    }
    
    public void success(String message) {
        log(LogLevel.SUCCESS, message, null);
    }
    
    private void log(LogLevel level, String message, Throwable throwable) {
        String timestamp = LocalDateTime.now().format(timeFormatter);
        // Example line: "[12:00:05] [CustomCommands] [INFO] Loaded"; the file receives this same
        // text without color codes.
        String baseMessage = String.format("[%s] [CustomCommands] [%s] %s", timestamp, level.name(), message);
        
        // Debug lines obey debugConsole and debugFile separately, and return early so the
        // unconditional path below does not send them a second time.
        if (level == LogLevel.DEBUG) {
            if (debugConsole) {
                String coloredMessage = getColoredMessage(level, baseMessage);
                Bukkit.getConsoleSender().sendMessage(coloredMessage);
            }
            
            if (debugFile) {
                CompletableFuture.runAsync(() -> {
                    try {
                        writeToFile(baseMessage, throwable);
                    } catch (IOException e) {
                        // Write failures go to the plugin's own server logger rather than back
                        // through log, which would queue another write to the same file.
                        plugin.getLogger().severe("Failed to write debug message to log file: " + e.getMessage());
                    }
                }, executor);
            }
            return;
        }
        
        String coloredMessage = getColoredMessage(level, baseMessage);
        Bukkit.getConsoleSender().sendMessage(coloredMessage);
        
        CompletableFuture.runAsync(() -> {
            try {
                writeToFile(baseMessage, throwable);
            } catch (IOException e) {
                plugin.getLogger().severe("Failed to write to log file: " + e.getMessage());
            }
        }, executor);
    }
    
    private String getColoredMessage(LogLevel level, String message) {
        String color = switch (level) {
            case INFO -> WHITE;
            case WARNING -> YELLOW;
            case ERROR -> BRIGHT_RED;
            case DEBUG -> CYAN;
            case SUCCESS -> BRIGHT_GREEN;
        };
        return color + message + RESET;
    }
    
    private void writeToFile(String message, Throwable throwable) throws IOException {
        // Opened in append mode and closed after each message, so no handle stays open between
        // writes.
        try (FileWriter fw = new FileWriter(latestLogFile, true)) {
            fw.write(message + System.lineSeparator());
            if (throwable != null) {
                // A throwable adds its simple class name, its message and one indented "  at" line
                // per stack frame.
                fw.write("Exception: " + throwable.getClass().getSimpleName() + ": " + throwable.getMessage() + System.lineSeparator());
                StackTraceElement[] stackTrace = throwable.getStackTrace();
                for (StackTraceElement element : stackTrace) {
                    fw.write("  at " + element.toString() + System.lineSeparator());
                }
            }
        }
    }
    
    private void rotateLogIfNeeded() {
        if (latestLogFile.exists()) {
            // Uses the file's last-modified time in the system time zone to decide which day it
            // belongs to.
            LocalDate fileDate = Instant.ofEpochMilli(latestLogFile.lastModified())
                    .atZone(ZoneId.systemDefault()).toLocalDate();
            LocalDate today = LocalDate.now();
            
            if (!fileDate.equals(today)) {
                String dateStr = fileDate.format(dateFormatter);
                // The archive is named after that day with the yyyy-MM-dd pattern; this runs only
                // from the constructor, so rotation happens once per logger instance.
                File rotatedFile = new File(logDirectory, dateStr + ".log");
                latestLogFile.renameTo(rotatedFile);
            }
        }
    }
    
    public void updateDebugSettings(boolean enabled, boolean console, boolean file) {
        this.debugEnabled = enabled;
        this.debugConsole = console;
        this.debugFile = file;
    }
    
    public boolean isDebugEnabled() {
        return debugEnabled;
    }
    
    public boolean isDebugConsole() {
        return debugConsole;
    }
    
    public boolean isDebugFile() {
        return debugFile;
    }
    
    public void shutdown() {
        executor.shutdown();
        // The writer thread is a daemon, so lines still queued would be lost when the server exits.
        try {
            // Waits at most five seconds for queued writes; an interrupt ends the wait and
            // restores the thread's interrupt flag.
            executor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
    
    private enum LogLevel {
        INFO, WARNING, ERROR, DEBUG, SUCCESS
    }
}
