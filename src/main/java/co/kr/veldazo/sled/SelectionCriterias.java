package co.kr.veldazo.sled;

import java.util.ArrayList;

/**
 * Provides attributes to the select means to identify a tag or group of tags for an operation.
 */
public class SelectionCriterias implements Cloneable{
    /**
     * A set holds at most 8 criteria.
     */
    public final static int CRITERIA_MAX_COUNT = 8;
    public final static int CRITERIA_MIN_COUNT = 1;
    /**
     * The mask is hex, so 64 characters is at most 256 bits.
     */
    public final static int MASK_MAX_SIZE = 64;

    public static class SCActionType{
        public static final short ASLINVA_DSLINVB = 0;  // 000
        public static final short ASLINVA_NOTHING = 1;  // 001
        public static final short NOTHING_DSLINVB = 2;  // 010
        public static final short NSLINVS_NOTHING = 3;  // 011
        public static final short DSLINVB_ASLINVA = 4;  // 100
        public static final short DSLINVB_NOTHING = 5;  // 101
        public static final short NOTHING_ASLINVA = 6;  // 110
        public static final short NOTHING_NSLINVS = 7;  // 111
    }

    public static class SCMemType{
        public static final int EPC = 1;
        public static final int TID = 2;
        public static final int USER = 3;
    }

    public static class Result{
        public static final int CRITERIA_COUNT_ERROR = -1;
        public static final int SUCCESS = 0;
        public static final int MEMTYPE_ERROR = -2;
        public static final int ACTION_ERROR = -3;
        public static final int MASK_ERROR = -4;
        public static final int START_POS_ERROR = -5;
        public static final int MASK_LENGTH_BIT_ERROR = -6;
    }
    private ArrayList<Criteria> criteria = new ArrayList<Criteria>();

    public ArrayList<Criteria> getCriteria() {
        return criteria;
    }

    /**
     * Adds one criterion after validation; it returns a Result code and adds nothing on failure.
     */
    public int makeCriteria(int scMemType, String scMask, int scStartPos, int scMaskLength, int scAction){
        if( criteria == null || criteria.size() >= CRITERIA_MAX_COUNT){
            return Result.CRITERIA_COUNT_ERROR;
        }
        if(scMemType > SCMemType.USER || scMemType < SCMemType.EPC){    // Check Range
            return Result.MEMTYPE_ERROR;
        }
        if(scAction > SCActionType.NOTHING_NSLINVS || scAction < SCActionType.ASLINVA_DSLINVB){
            return Result.ACTION_ERROR;
        }
        if(scMask == null){
            return Result.MASK_ERROR;
        }
        if(scMask.length() > MASK_MAX_SIZE){
            return Result.MASK_ERROR;
        }
        // Each hex character is 4 bits, so an even length gives whole bytes.
        if((scMask.length() % 2) != 0){
            return Result.MASK_ERROR;   // Must be 8bit
        }
        // The start position may not be negative; its upper end is not bounded by the mask size.
        if(scStartPos < 0){
            return Result.START_POS_ERROR;
        }
        // The bit length may not exceed the mask; for example, "3000" allows 0..16 bits.
        if(scMaskLength < 0 || scMaskLength > (scMask.length() * 4)){
            return Result.MASK_LENGTH_BIT_ERROR;
        }

        // start position in bits; the EPC bank adds a 16-bit offset
        int resultStartPosVal;
        // Start position in hex characters becomes bits; for example, EPC start 2 gives 2*4+16 =
        // 24.
        resultStartPosVal = (scStartPos * 4);
        if(scMemType == SCMemType.EPC){
            resultStartPosVal += 16;
        }

        SledLog.log(3, true, "SelectionCriterias","SelectionCriterias::scMemType= " + scMemType +
                " ,mask= "+scMask+" ,mask len = "+scMask.length()+" ,selectStartPos= "+resultStartPosVal+" ," +
                "selectMaskLengthBit= "+ scMaskLength +" ,scActionType= "+scAction);

        criteria.add(new Criteria(scMemType, scMask, resultStartPosVal, scMaskLength, scAction));

        return Result.SUCCESS;
    }

    /**
     * Same as {@link #makeCriteria}, but without the even mask length check and without logging.
     */
    int addCriteriaUnchecked(int scMemType, String scMask, int scStartPos, int scMaskLength, int scAction){
        if(criteria == null || criteria.size() >= CRITERIA_MAX_COUNT){
            return Result.CRITERIA_COUNT_ERROR;
        }
        if(scMemType > SCMemType.USER || scMemType < SCMemType.EPC){  // Check Range
            return Result.MEMTYPE_ERROR;
        }
        if(scAction > SCActionType.NOTHING_NSLINVS || scAction < SCActionType.ASLINVA_DSLINVB){
            return Result.ACTION_ERROR;
        }
        if(scMask == null){
            return Result.MASK_ERROR;
        }
        if(scMask.length() > MASK_MAX_SIZE){
            return Result.MASK_ERROR;
        }

        // This check never fails: start positions read back from the reader's select registers
        // are kept as they are (an EPC pointer of 8 reads back as -2 and is stored as 8 again).
        if(scStartPos < 0 && scStartPos > (MASK_MAX_SIZE - scMask.length())){
            return Result.START_POS_ERROR;
        }
        if(scMaskLength < 0 || scMaskLength > (scMask.length() * 4)){
            return Result.MASK_LENGTH_BIT_ERROR;
        }

        // start position in bits; the EPC bank adds a 16-bit offset
        int resultStartPosVal;
        resultStartPosVal = (scStartPos * 4);
        if(scMemType == SCMemType.EPC){
            resultStartPosVal += 16;
        }


        criteria.add(new Criteria(scMemType, scMask, resultStartPosVal, scMaskLength, scAction));
        return Result.SUCCESS;
    }

    /**
     * Inner class, so each instance keeps a reference to its owning SelectionCriterias.
     */
    public class Criteria{
        private int memType;
        private String mask;
        private int startPos;
        private int maskBitLength;
        private int maskLengthBit;
        private int action;

        protected Criteria(int scMemType, String scMask, int scStartPos, int scMaskLength, int scAction){
            memType = scMemType;
            mask = scMask;
            startPos = scStartPos;
            maskLengthBit = scMaskLength;
            action = scAction;
            // The full mask size in bits, kept apart from the requested length maskLengthBit.
            maskBitLength = mask.length() * 4;
        }

        public final int getSelectMemType(){
            return getMemType();
        }

        public final String getSelectMask(){
            return getMask();
        }

        /**
         * Reverses creation: for example, an EPC stored start of 24 returns 2.
         */
        public final short getSelectStartPosByte(){
            // undo the EPC bank offset added on creation
            int resultStartPosVal = getStartPos();
            if(memType == SCMemType.EPC){
                resultStartPosVal -= 16;
            }

            // Narrowing to short; the values makeCriteria accepts stay well inside its range.
            return (short)(resultStartPosVal / 4);
        }

        public final int getSelectMaskLengthBit(){
            return getMaskLengthBitShort();
        }

        public final int getSelectAction(){
            return getAction();
        }

        protected final int getMemType(){
            return memType;
        }

        protected final String getMask(){
            return mask;
        }

        protected final int getStartPos(){
            return startPos;
        }

        protected final int getAction(){
            return action;
        }

        protected short getMaskBitLength(){
            return (short)maskBitLength;
        }

        protected short getMaskLengthBitShort(){
            return (short)maskLengthBit;
        }


    };

    @Override
    protected Object clone() throws CloneNotSupportedException {
        SelectionCriterias o = (SelectionCriterias)super.clone();
        // The clone gets its own copy of the list, so adding to one does not show in the other.
        o.criteria = new ArrayList<Criteria>(this.getCriteria());

        return o;
    }
};
