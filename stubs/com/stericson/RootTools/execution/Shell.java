// Stand-in for RootTools' Shell: runs each added Command in its own process, "su -c" for a root
// shell or "sh -c" otherwise, on a background thread, so several commands can run at once.
package com.stericson.RootTools.execution;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Shell {
    private final String binary;

    public Shell(String binary) {
        this.binary = binary;
    }

    /** Starts the command and returns it at once; its callbacks come from a background thread. */
    public Command add(final Command command) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ProcessBuilder pb = new ProcessBuilder(binary, "-c", command.getCommand()).redirectErrorStream(true);
                    Process p = pb.start();
                    p.getOutputStream().close();
                    if (!command.started(p)) {
                        p.destroy();
                        return;
                    }
                    BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    for (String line; (line = in.readLine()) != null; ) {
                        if (!command.isFinished()) command.commandOutput(command.getId(), line);
                    }
                    command.completed(p.waitFor());
                } catch (Exception e) {
                    command.terminate(e.toString());
                }
            }
        }).start();
        return command;
    }
}
