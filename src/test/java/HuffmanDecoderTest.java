/*
 * Tests HuffmanDecoder's code table and bit reading over a BitReader. Codes are added in order of
 * length and read most significant bit first; reading steps over a 0x00 after 0xFF but stops at
 * another marker. decodedValue is static, so read returns the value of the latest successful
 * readCode.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class HuffmanDecoderTest
{
	static BitReader reader(int... data)
	{
		BitReader reader = new BitReader() ;
		reader.data = data ;
		reader.remaining = data.length ;
		return reader ;
	}

	static int read(HuffmanDecoder decoder, BitReader reader)
	{
		assertTrue(decoder.readCode(reader)) ;
		return HuffmanDecoder.decodedValue ;
	}

	@Test
	public void decodesCanonicalCodesAcrossBytes()
	{
		// 00 -> 10, 01 -> 11, 100 -> 12
		HuffmanDecoder decoder = new HuffmanDecoder() ;
		assertTrue(decoder.addCode(2, 10)) ;
		assertTrue(decoder.addCode(2, 11)) ;
		assertTrue(decoder.addCode(3, 12)) ;

		// 01 100 00 1|00 000000
		BitReader reader = reader(0x61, 0x00) ;
		assertEquals(11, read(decoder, reader)) ;
		assertEquals(12, read(decoder, reader)) ;
		assertEquals(10, read(decoder, reader)) ;
		// The codes 01, 100 and 00 use seven bits of the first byte.
		assertEquals(0, reader.position) ;
		assertEquals(7, reader.bitOffset) ;
		// This 100 spans the byte boundary, 1 from 0x61 and 00 from 0x00, leaving bit offset 2 in
		// byte 1.
		assertEquals(12, read(decoder, reader)) ;
		assertEquals(1, reader.position) ;
		assertEquals(2, reader.bitOffset) ;
		assertEquals(1, reader.remaining) ;
	}

	@Test
	public void addCodeRefusesWhenLevelIsFull()
	{
		HuffmanDecoder decoder = new HuffmanDecoder() ;
		assertTrue(decoder.addCode(1, 0)) ;
		assertTrue(decoder.addCode(1, 1)) ;
		// Two 1 bit codes fill the tree, so no code of that length or longer fits.
		assertFalse(decoder.addCode(1, 2)) ;
		assertFalse(decoder.addCode(2, 2)) ;
	}

	@Test
	public void passesOverByteStuffingAndStopsAtMarker()
	{
		// sixteen 4 bit codes: 0000 -> 0 ... 1111 -> 15
		HuffmanDecoder decoder = new HuffmanDecoder() ;
		for(int i = 0; i < 16; i ++)
			assertTrue(decoder.addCode(4, i)) ;

		BitReader reader = reader(0xFF, 0x00, 0x12, 0xFF, 0xD9) ;
		// 0xFF gives 1111 twice, the 0x00 after it is skipped, and 0x12 then reads as 0001 and
		// 0010.
		assertEquals(15, read(decoder, reader)) ;
		assertEquals(15, read(decoder, reader)) ;
		assertEquals(2, reader.position) ;
		assertEquals(1, read(decoder, reader)) ;
		assertEquals(2, read(decoder, reader)) ;
		assertEquals(3, reader.position) ;
		assertEquals(2, reader.remaining) ;
		// 0xFF followed by 0xD9 is a marker, so readCode gives false.
		assertFalse(decoder.readCode(reader)) ;
	}
}
