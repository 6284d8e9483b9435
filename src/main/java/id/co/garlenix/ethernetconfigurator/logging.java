/*
 * Appends timestamped lines to a TextView, each in the form "dd/MM/yyyy HH:mm:ss [process]:
 * message" with a trailing newline.
 */
package id.co.garlenix.ethernetconfigurator;

import android.widget.TextView;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class logging {
    private final TextView logView;
    private final DateTimeFormatter dtf = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    public logging(TextView logview_) {
        logView = logview_;
    }

    public void Add(String process_name, String message) {
        String log = String.format("%s [%s]: %s\n", dtf.format(LocalDateTime.now()), process_name, message);
        logView.append(log);
    }
}
