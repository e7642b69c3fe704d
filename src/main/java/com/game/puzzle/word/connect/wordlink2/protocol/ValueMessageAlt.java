/*
 * Same single-field protobuf-micro layout as ValueMessage, with setValue returning this type: one
 * optional string at field number 1. Presence is tracked by hasValue, which only setValue sets,
 * and an absent value adds no bytes and is not written. getSerializedSize stores its result in
 * cachedSize, which holds -1 until the first computation.
 */
package com.game.puzzle.word.connect.wordlink2.protocol;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public final class ValueMessageAlt extends MessageMicro
{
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

	public ValueMessageAlt setValue(String value)
	{
		hasValue = true;
		value_ = value;
		return this;
	}

	@Override
	public int getSerializedSize()
	{
		int size = 0;
		// The size covers the tag, the length prefix and the UTF-8 bytes, or 0 when the field is
		// absent.
		if (hasValue())
			size += CodedOutputStreamMicro.computeStringSize(1, getValue());

		cachedSize = size;
		return size;
	}

	@Override
	public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException
	{
		return readFrom(input);
	}

	public ValueMessageAlt readFrom(final CodedInputStreamMicro input) throws IOException
	{
		// Reading loops until readTag returns 0 at the end of input.
		for (int tag = input.readTag(); tag != 0; tag = input.readTag())
		{
			switch (tag)
			{
				// 10 is field 1 with the length-delimited wire type 2.
				case 10:
					setValue(input.readString());
					break;
				default:
				{
					// Unknown fields are skipped; when parseUnknownField returns false, the partly
					// read message is returned.
					if (!parseUnknownField(input, tag))
						return this;
				}
			}
		}

		return this;
	}

	@Override
	public void writeTo(final CodedOutputStreamMicro output) throws IOException
	{
		if (hasValue())
			output.writeString(1, getValue());
	}

	@Override
	public int getCachedSize()
	{
		// The cache is filled on first use only, and setValue leaves it untouched.
		if (cachedSize < 0)
		{
			// getSerializedSize sets cachedSize
			getSerializedSize();
		}
		return cachedSize;
	}
}
