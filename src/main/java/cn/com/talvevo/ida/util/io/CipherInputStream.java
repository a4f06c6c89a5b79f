package cn.com.talvevo.ida.util.io;

import cn.com.talvevo.ida.util.pki.cipher.softsm.SM3Digest;

import java.io.IOException;
import java.io.InputStream;

public class CipherInputStream extends InputStream
{

  protected byte buf[];

  protected int pos;
  protected int mark = 0;

  protected int count;

  private int blockCounter = 1;
  private SM3Digest sm3 = null;
  private byte[] keyBlock = new byte[32];
  private byte keyOffset = (byte) 0;
  /**
   * Creates an  input stream from an byte array.
   *
   * @param buf the input buffer.
   * @param label 标识
   */
  public CipherInputStream(byte buf[],String label) {
	  if(label == null){
		  throw new IllegalArgumentException("Negative initial label is null");
	  }
	  sm3 = new SM3Digest();
	  sm3.BlockUpdate(label.getBytes(), 0, label.getBytes().length);
	  next();
	  byte[] input = buf.clone();
	  for(int i=0;i<input.length;i++){
		  if(keyOffset == keyBlock.length){
			  next();
		  }
		  input[i] = (byte) (input[i] ^ keyBlock[keyOffset++]);
	  }
	  this.buf  =  input;
	  this.pos = 0;
	  this.count = input.length;
	  mark = 0;
  }

  // Derives the next key block from the label digest and the block counter
  private void next(){
	  SM3Digest f = new SM3Digest(sm3);
	  
	  f.update((byte)((blockCounter>>24) & 0xff));
	  f.update((byte)((blockCounter>>16) & 0xff));
	  f.update((byte)((blockCounter>>8) & 0xff));
	  f.update((byte)((blockCounter) & 0xff));
		
	  f.doFinal(keyBlock, 0);
	  keyOffset = 0;
	  blockCounter++;
  }

  /**
   * Reads the next byte of data from this input stream. The value
   * byte is returned as an <code>int</code> in the range
   * <code>0</code> to <code>255</code>. If no byte is available
   * because the end of the stream has been reached, the value
   * <code>-1</code> is returned.
   *
   * @return  the next byte of data, or <code>-1</code> if the end of the
   *          stream is reached.
   */
  public synchronized int read() {
    return (pos < count) ? (buf[pos++] & 0xff) : -1;
  }

  /**
   * Reads up to <code>len</code> bytes of data into an array of bytes
   * from this input stream.
   *
   * @param      b     the buffer into which the data is read.
   * @param      off   the offset in the array <code>b</code> at which the data is
   *          written.
   * @param      len   the maximum number of bytes to read.
   * @return     the total number of bytes read into the buffer, or
   *             <code>-1</code> if there is no more data because the end of
   *             the stream has been reached.
   */
  public synchronized int read(byte b[], int off, int len) {
    if (b == null) {
	throw new NullPointerException();
    } else if (off < 0 || len < 0 || len > b.length - off) {
	throw new IndexOutOfBoundsException();
    }

    if (pos >= count)
	return -1;

    if (len > count - pos)
	len = count - pos;

    if (len <= 0)
	return 0;

    System.arraycopy(buf, pos, b, off, len);
    pos += len;
    return len;
  }

  /**
   * Skips <code>n</code> bytes of input from this input stream. Fewer
   * than <code>n</code> bytes might be skipped if the end of the
   * input stream is reached.
   *
   * @param      n   the number of bytes to be skipped.
   * @return     the actual number of bytes skipped.
   */
  public synchronized long skip(long n) {
    if (pos + n > count)
	n = count - pos;
    if (n < 0)
	return 0;
    pos += n;
    return n;
  }

  /**
   * Returns the number of bytes that can be read from this input
   * stream without blocking.
   *
   * @return     the number of bytes that can be read from the input stream
   *             without blocking.
   */
  public synchronized int available() {
    return count - pos;
  }

  /**
   * Tests if this <code>InputStream</code> supports mark/reset. This
   * class always returns <code>true</code>.
   */
  public boolean markSupported() {
    return true;
  }

  /**
   * Set the current marked position in the stream. 
   * Objects of this class are marked at position zero by 
   * default when constructed. They may be marked at another 
   * position within the buffer by this method. 
   *
   */
  public void mark(int readAheadLimit) {
    mark = pos;
  }

  /**
   * Resets the buffer to the marked position.  The marked position
   * is 0 unless another position was marked.
   */
  public synchronized void reset() {
    pos = mark;
  }

  /**
   * Closing this stream has no effect. The methods in 
   * this class can be called after the stream has been closed without 
   * generating an <tt>IOException</tt>.
   */
  public void close() throws IOException {
  }

}
