package cn.com.talvevo.ida.util.pki.cipher.param;

/**
* XTS模式参数，用于生成调整值T
*/
public class XTSParam {
	private int dataUnitSize = 0; // 数据单位大小
	/**
	 * dataUnit is a long so unit numbers above the int range can be addressed. All three fields
	 * default to 0.
	 */
	private long dataUnit = 0; // 当前处理的数据单位
	private int blockIndex = 0; // 数据单位内的分组序号

	public XTSParam() {
	}

    /**
     * 构造函数
     * @param dataUnitSize 数据单位大小
     * @param dataUnit 当前处理数据单位
     * @param blockIndex 数据单位内的分组序号
     */
	public XTSParam(int dataUnitSize, long dataUnit, int blockIndex) {
		this.dataUnitSize = dataUnitSize;
		this.dataUnit = dataUnit;
		this.blockIndex = blockIndex;
	}

    /**
     * 构造函数
     * @param dataUnitSize 数据单位大小
     * @param dataUnit 当前处理数据单位
     */
	public XTSParam(int dataUnitSize, long dataUnit) {
		// blockIndex 0 selects the first block of the data unit.
		this(dataUnitSize, dataUnit, 0);
	}

    /**
     * 获取数据单位大小
     * @return 数据单位大小
     */
    public int getDataUnitSize() {
        return dataUnitSize;
    }

    /**
     * 设置数据单位大小
     * @param dataUnitSize 数据单位大小
     * @return XTSParam对象
     */
    public XTSParam setDataUnitSize(int dataUnitSize) {
        // Setters return this so a single instance can be advanced by chaining, for example
        // setDataUnit(n).setBlockIndex(0).
        this.dataUnitSize = dataUnitSize;
        return this;
    }

    /**
     * 获取当前数据单位
     * @return 当前数据单位
     */
    public long getDataUnit() {
        return dataUnit;
    }

    /**
     * 设置当前数据单位
     * @param dataUnit 当前数据单位
     * @return XTSParam对象
     */
    public XTSParam setDataUnit(long dataUnit) {
        this.dataUnit = dataUnit;
        return this;
    }

    /**
     * 获取数据单位内的分组序号
     * @return 数据单位内的分组序号
     */
    public int getBlockIndex() {
        return blockIndex;
    }

    /**
     * 设置数据单位内的分组序号
     * @param blockIndex 数据单位内的分组序号
     * @return XTSParam对象
     */
    public XTSParam setBlockIndex(int blockIndex) {
        this.blockIndex = blockIndex;
        return this;
    }

}
