/*
 * Decodes an emsg payload: two strings, a timescale and a presentation time delta are read in that
 * order, and all remaining bytes become the message data. The result is a Metadata holding a
 * single EventMessage.
 */
package unnamed;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class EventMessageDecoder extends MetadataDecoder {
    @Override
    protected Metadata decodeMetadata(DecoderInputBuffer2 inputBuffer2, ByteBuffer inputBuffer) {
        // Reads from the buffer's backing array, bounded by its limit.
        ByteReader emsgData = new ByteReader(inputBuffer.array(), inputBuffer.limit());
        return new Metadata(parseEventMessage(emsgData));
    }

    public EventMessage parseEventMessage(ByteReader emsgData) {
        // checkNotNull makes a missing scheme ID or value an error rather than a null field.
        String schemeIdUri = StringUtil.checkNotNull(emsgData.readString());
        String value = StringUtil.checkNotNull(emsgData.readString());
        long timescale = emsgData.readLong();
        long presentationTimeDeltaUs = emsgData.readLong();
        // Bytes from the current read position up to the limit are copied out as the payload; this
        // is empty when nothing follows the two longs.
        byte[] messageData = Arrays.copyOfRange(emsgData.getData(), emsgData.getPosition(), emsgData.limit());
        return new EventMessage(
                schemeIdUri, value, timescale, presentationTimeDeltaUs, messageData);
    }
}
