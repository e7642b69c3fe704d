/*
 * Protobuf-micro message with one optional string field, number 1, read and written in the
 * length-delimited wire format. hasValue tracks presence and is set only through setValue,
 * including during parsing. An unset field is neither counted in the size nor written.
 * getSerializedSize computes the size and caches it in cachedSize, where -1 means not yet
 * computed.
 */
package com.game.puzzle.word.connect.wordlink2.protocol;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public final class ValueMessage extends MessageMicro{
	private boolean hasValue;
	private int cachedSize = -1;
	private String value_ = "";
	
	public boolean hasValue()
	{
		return hasValue;
	}
	
	public String getValue()
	{
		return value_;
	}
	
	public ValueMessage setValue(String value)
	{
		hasValue = true;
		value_ = value;
		return this;
	}
	
	@Override
	public int getSerializedSize() {
		int size = 0;
	    // computeStringSize counts the tag byte and the length prefix as well as the UTF-8 bytes.
	    if (hasValue())
	      size  += CodedOutputStreamMicro.computeStringSize(1, getValue());
	    
	    cachedSize = size;
	    return size;
	}

	@Override
	public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
		return readFrom(input);
	}
	
	public ValueMessage readFrom(final CodedInputStreamMicro input) throws IOException 
	{
		// A tag of 0 marks the end of input.
		for (int tag = input.readTag(); tag != 0; tag = input.readTag())
		{
			switch(tag)
			{
			// Tag 10 is field 1 with wire type 2, since (1 << 3) | 2 = 10.
			case 10:
				setValue(input.readString());
				break;
			default:
				{
					// When parseUnknownField returns false, reading stops and the message filled
					// so far is returned.
					if (!parseUnknownField(input, tag))
						return this;
				}
			}
		}
		
		return this;
	}
	
	@Override
	public void writeTo(final CodedOutputStreamMicro output) throws IOException{
		if (hasValue()) 
			output.writeString(1, getValue());
	}
	
	@Override
	public int getCachedSize()
	{
	    // Only the first call computes the size, and setValue does not reset the cache, so a later
	    // getSerializedSize call is what refreshes it.
	    if (cachedSize < 0) {
	      // getSerializedSize sets cachedSize
	      getSerializedSize();
	    }
	    return cachedSize;
	}
}
