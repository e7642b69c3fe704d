// Stand-in for the maker's cache library (sdk.base.cache): one stored entry, the serialized bytes
// of a message, read back through the message's own mergeFrom.
package sdk.base.cache;

import com.google.protobuf.micro.MessageMicro;

public class CacheEntry {
    private final byte[] data;

    CacheEntry(byte[] data) {
        this.data = data;
    }

    /** The entry as a message of the given type, or null when it cannot be read as one. */
    public <M extends MessageMicro> M getAs(Class<M> type) {
        try {
            M message = type.newInstance();
            message.mergeFrom(data);
            return message;
        } catch (Exception e) {
            return null;
        }
    }
}
