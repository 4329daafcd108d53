// Stand-in for RootTools' Command: shell command lines run by Shell.add; each output line goes to
// commandOutput, the exit code to commandCompleted, an early end to commandTerminated.
package com.stericson.RootTools.execution;

public abstract class Command {
    private final int id;
    private final String[] command;
    private boolean finished;
    private int exitCode = -1;
    private Process process;

    public Command(int id, String... command) {
        this.id = id;
        this.command = command;
    }

    public abstract void commandOutput(int id, String line);

    public abstract void commandTerminated(int id, String reason);

    public abstract void commandCompleted(int id, int exitCode);

    /** The command lines joined by newlines, as the shell runs them. */
    public String getCommand() {
        StringBuilder sb = new StringBuilder();
        for (String line : command) {
            if (sb.length() > 0) sb.append('\n');
            sb.append(line);
        }
        return sb.toString();
    }

    public int getId() {
        return id;
    }

    /** The exit code once the command completed by itself, else -1. */
    public synchronized int getExitCode() {
        return exitCode;
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    /** Stops the command if it is still running and reports reason to commandTerminated. */
    public void terminate(String reason) {
        Process p;
        synchronized (this) {
            if (finished) return;
            finished = true;
            p = process;
        }
        if (p != null) p.destroy();
        commandTerminated(id, reason);
    }

    /** Called by Shell: false when the command was already terminated. */
    synchronized boolean started(Process p) {
        process = p;
        return !finished;
    }

    /** Called by Shell when the process ends by itself. */
    void completed(int exitCode) {
        synchronized (this) {
            if (finished) return;
            finished = true;
            this.exitCode = exitCode;
        }
        commandCompleted(id, exitCode);
    }
}
