/*
 * Holds the per-sample tables of one media fragment, the per-run sample counts and offsets, and a
 * buffer of auxiliary data. initTables sizes the tables for the counts. resetData sizes the buffer
 * and marks a read as pending. readData or copyData then fills the buffer from the input or from
 * another reader. reset clears the counters and flags but keeps the arrays for reuse, so
 * sampleCount, not an array length, tells how many entries are valid.
 */
package unnamed;

import java.io.IOException;

final class TrackFragment {
   public long auxiliaryDataPosition;
   public long dataPosition;
   public boolean dataLoaded;
   public TrackEncryption encryptionBox;
   public boolean encrypted;
   public long fragmentDataOffset;
   public long durationUs;
   public boolean pendingRead;
   public int sampleCount;
   public long[] sampleDecodeTimes;
   public boolean[] sampleEncrypted;
   public int[] sampleSizes;
   public int[] sampleCompositionOffsets;
   public long[] sampleOffsets;
   public boolean[] sampleKeyframes;
   public int trunCount;
   public int[] trunSampleCounts;
   public final ByteReader dataBuffer;
   public TrackOutput track;

   public TrackFragment() {
      this.sampleDecodeTimes = new long[0];
      this.sampleSizes = new int[0];
      this.trunSampleCounts = new int[0];
      this.sampleCompositionOffsets = new int[0];
      this.sampleOffsets = new long[0];
      this.sampleKeyframes = new boolean[0];
      this.sampleEncrypted = new boolean[0];
      this.dataBuffer = new ByteReader();
   }

   public void readData(ExtractorInput input) throws IOException {
      // Reads exactly limit() bytes, the length set by the last resetData. The position is then
      // rewound so the buffer is parsed from its start.
      input.readFully(this.dataBuffer.getData(), 0, this.dataBuffer.limit());
      this.dataBuffer.setPosition(0);
      this.pendingRead = false;
   }

   public void copyData(ByteReader source) {
      // Does the same as readData, but takes the bytes from an in-memory reader instead of the
      // extractor input.
      source.readBytes(this.dataBuffer.getData(), 0, this.dataBuffer.limit());
      this.dataBuffer.setPosition(0);
      this.pendingRead = false;
   }

   public long getSampleCompositionTime(int index) {
      // For example, decode time 1000 plus composition offset 40 gives 1040.
      return this.sampleDecodeTimes[index] + this.sampleCompositionOffsets[index];
   }

   public void resetData(int length) {
      this.dataBuffer.reset(length);
      this.dataLoaded = true;
      // pendingRead stays true until readData or copyData has filled the buffer.
      this.pendingRead = true;
   }

   public void initTables(int sampleCount, int trunCount) {
      this.sampleCount = sampleCount;
      this.trunCount = trunCount;
      // Only sampleSizes is checked, because the other per-sample tables are always reallocated
      // together with it.
      if (this.sampleSizes.length < sampleCount) {
         this.sampleDecodeTimes = new long[sampleCount];
         this.sampleSizes = new int[sampleCount];
         this.sampleCompositionOffsets = new int[sampleCount];
         this.sampleKeyframes = new boolean[sampleCount];
         this.sampleEncrypted = new boolean[sampleCount];
      }

      if (this.trunSampleCounts.length < trunCount) {
         // Grow with 25% headroom to avoid frequent reallocation.
         int capacity = trunCount * 125 / 100;
         this.trunSampleCounts = new int[capacity];
         this.sampleOffsets = new long[capacity];
      }

   }

   public void reset() {
      this.sampleCount = 0;
      this.fragmentDataOffset = 0L;
      this.encrypted = false;
      this.dataLoaded = false;
      this.pendingRead = false;
      this.encryptionBox = null;
   }

   public boolean isSampleEncrypted(int index) {
      boolean result;
      // When no data has been loaded the check short-circuits, so sampleEncrypted is not indexed
      // and the result is false.
      if (this.dataLoaded && this.sampleEncrypted[index]) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }
}
