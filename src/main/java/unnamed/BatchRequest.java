/*
 * Immutable AutoValue type holding a batch's body, attached files, status code, name, priority,
 * and start and end times.
 */
package unnamed;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class BatchRequest {
    public abstract BatchBody getBody();

    public abstract List<BatchFile> getFiles();

    public abstract Integer getStatusCode();

    public abstract String getName();

    public abstract Priority getPriority();

    public abstract long getStartTime();

    public abstract long getEndTime();
}
