/*
 * Fills the inherited partitions list with seven fixed PartitionEntry rows, appended in order of
 * their first argument, 0 through 6.
 */
package co.kr.veldazo.sled.epc_convert;

class PartitionTable extends PartitionList{
    PartitionTable(){
        partitions.add(new PartitionEntry( 0, 40, 12, 1,  0));
        partitions.add(new PartitionEntry( 1, 37, 11, 4,  1));
        partitions.add(new PartitionEntry( 2, 34, 10, 7,  2));
        partitions.add(new PartitionEntry( 3, 30,  9, 11, 3));
        partitions.add(new PartitionEntry( 4, 27,  8, 14, 4));
        partitions.add(new PartitionEntry( 5, 24,  7, 17, 5));
        partitions.add(new PartitionEntry( 6, 20,  6, 21, 6));
    }
}
