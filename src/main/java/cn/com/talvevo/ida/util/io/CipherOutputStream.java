/*
 * Collects written bytes in a growable buffer and XORs each one with a keystream before storing
 * it, so the buffer always holds the masked form. The keystream comes in 32-byte blocks, each
 * derived from the label digest and a four-byte big-endian block counter starting at 1.
 * CipherInputStream builds the same blocks from the same label, so passing toByteArray output to
 * it with that label yields the original bytes. reset clears the buffer and restarts the keystream
 * at counter 1.
 */
package cn.com.talvevo.ida.util.io;

import cn.com.talvevo.ida.util.pki.cipher.softsm.SM3Digest;
import cn.com.talvevo.ida.util.pki.util.ArraysUtil;

import java.io.IOException;
import java.io.OutputStream;

public class CipherOutputStream extends OutputStream 
{ 
    protected byte buf[]; 
    protected int count; 
    private int blockCounter = 1;
	private SM3Digest sm3 = null;
	private byte[] keyBlock = new byte[32];
	/**
	 * Index of the next unused byte in keyBlock; once it reaches 32, the next write derives a
	 * fresh block.
	 */
	private byte keyOffset = (byte) 0;
  private byte[] label;

    public CipherOutputStream(int size, String label) 
    { 
        super();
        if (size < 0) 
        { 
            throw new IllegalArgumentException("Negative initial size: "  
                                               + size); 
        } 

        if (label == null)
            throw new IllegalArgumentException("Negative initial label is null");
        
        buf = new byte[size]; 
        this.label =label.getBytes();
        reset();
    } 

    public CipherOutputStream(String label){
	    this(32,label);
    }

  // 保证容量
    private void ensureCapacity(int minCapacity) { 
        // overflow-conscious code 
        if (minCapacity - buf.length > 0) 
            grow(minCapacity); 
    } 

    // buffer的最大长度
    private static final int MAX_ARRAY_SIZE = Integer.MAX_VALUE - 8; 
    
    private void grow(int minCapacity) { 
    // overflow-conscious code 
    int oldCapacity = buf.length; 
    // Doubles the capacity, or jumps straight to the need if doubling is not enough. From 32, a
    // need of 33 gives 64 and a need of 100 gives 100. An initial size of 0 always takes the
    // needed size.
    int newCapacity = oldCapacity << 1; 
    if (newCapacity - minCapacity < 0) 
        newCapacity = minCapacity; 
    if (newCapacity - MAX_ARRAY_SIZE > 0) 
        newCapacity = hugeCapacity(minCapacity); 
    buf = ArraysUtil.copyOf(buf, newCapacity); 
    } 

    private static int hugeCapacity(int minCapacity) { 
        if (minCapacity < 0) // overflow 
            throw new OutOfMemoryError(); 
        return (minCapacity > MAX_ARRAY_SIZE)
            ? Integer.MAX_VALUE 
            : MAX_ARRAY_SIZE; 
    } 
    
    /**
     * Builds a new SM3Digest from sm3 and appends the counter, so each block depends on the label
     * and its position. After reset, block 1 masks bytes 0 to 31, and writing byte 32 triggers
     * block 2.
     */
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
     *向缓冲区里面写入一个字节 
     */ 
    public synchronized void write(int b) { 
    	ensureCapacity(count + 1);
    	if(keyOffset == keyBlock.length){
		  	next();
    	}
        buf[count] = (byte) (b ^ keyBlock[keyOffset++]);
        count += 1; 
    } 

     /** 
     * 复制byte数组到缓冲区 
     */ 
    public synchronized void write(byte b[], int off, int len) { 
    	if ((off < 0) || (off > b.length) || (len < 0) || 
    			((off + len) - b.length > 0)) { 
    		throw new IndexOutOfBoundsException(); 
    	} 
    	
        ensureCapacity(count + len); 
        // Masks a copy of the requested range, so the caller's array is left unchanged, and
        // continues the keystream from where earlier writes stopped.
        byte[] input = ArraysUtil.copyOfRange(b, off, off + len);
    	for(int i=0;i<input.length;i++){
    		if(keyOffset == keyBlock.length){
    			next();
    		}
    		input[i] = (byte) (input[i] ^ keyBlock[keyOffset++]);
    	}
        System.arraycopy(input, 0, buf, count, input.length); 
        count += len; 
    } 


    /** 
     * 将此缓冲区的内容写入到指定的输出流参数中 
     */ 
    public synchronized void writeTo(OutputStream out) throws IOException { 
        // Writes the masked bytes, not the original data.
        out.write(buf, 0, count); 
    } 

    /** 
     * 重置此缓冲区，使其不再包含任何数据。 
     * 此缓冲区的输出评级位于 buff数组的开始处
     */  
    public synchronized void reset() { 
        // Rebuilding the label digest and counter here means content written after a reset is
        // masked exactly as in a fresh stream.
        count = 0; 
	sm3 = new SM3Digest();
	sm3.BlockUpdate(label,0,label.length);
	blockCounter = 1;
	next();
    } 

  /** 
     *  返回缓冲区中数据的副本
     */ 
    public synchronized byte[] toByteArray(){ 
        return ArraysUtil.copyOf(buf, count); 
    } 
    
    /** 
     * 返回此缓冲区的当前大小。 
     */ 
    public synchronized int size() { 
        return count; 
    } 


    /** 
     * 关闭 
     */ 
    public void close() throws IOException { 
    } 

}
