/*
 * Turns image resources read from a stream into bitmaps. readHeader stores one complete PNG.
 * readTiles keeps shared header chunks and a chunk pair per tile, from which getTile builds each
 * tile's PNG. readLinkedImage and readLinkedFrame make an instance that borrows a parent's bitmaps
 * and regions, and kind picks which path getImage and drawFrameOrTile follow. Decoded bitmaps live
 * in the static CACHE keyed by id, while cacheImage keeps per-instance crops in imageCache for
 * drawCached.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import engineBase.res.Res;
import engineBase.res.ResManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class PngRes extends Res {
	BitmapHolder image;
	public static final int MAX_CACHE_BYTES=10485760;
	byte[] data;
	short width;
	short height;
	/**
	 * Rows of {x, y, width, height}, clipped to the image by readRegions; a linked instance draws
	 * with its parent's table instead.
	 */
	short[][] regions;
	byte[][] headerChunks;
	/**
	 * Two entries per tile: tile k uses entries 2k and 2k+1, which getTile combines with the
	 * shared headerChunks.
	 */
	byte[][] dataChunks;
	BitmapHolder[] tiles;
	byte tileCount;
	protected PngRes parent;
	protected int frame;
	protected byte regionIndex=-1;
	private Hashtable imageCache=new Hashtable();
	/**
	 * Chooses where getImage and drawFrameOrTile get a bitmap: 1 decodes this instance's own data,
	 * 6 uses the parent's whole image, 5 uses a parent tile chosen by frame, and 13 uses this
	 * instance's own tiles. Any other value draws nothing.
	 */
	byte kind;
	/**
	 * Shared by all instances. Whole images are keyed by the id, and tiles by the id, a dash and
	 * the tile index, so instances with the same id reuse one bitmap.
	 */
	public static Hashtable CACHE=new Hashtable();
	static final String[] CHUNK_TYPES = { "tEXt", "IHDR", "PLTE", "tRNS", "IDAT" };
	static final byte[] PNG_SIGNATURE = { -119, 80, 78, 71, 13, 10, 26, 10 };
	static final byte[] PNG_END_CHUNK = {
        0x0, 0x0, 0x0, 0x0,
        0x49, 0x45, 0x4e, 0x44,
        (byte)0xae, (byte)0x42, (byte)0x60, (byte)0x82
    };

	public PngRes(int kind){
		this.kind=(byte)kind;
	}
	/**
	 * A regionIndex of -1 draws the whole image. Any other value is clamped into the table, so
	 * with three regions 7 becomes 2 and -3 becomes 0.
	 */
	private void drawRegionAt(Painter graphics,BitmapHolder image,int x,int y,int regionIndex,int trans){
		short sx=0;
		short sy=0;
		short w=width;
		short h=height;
		if(regionIndex!=-1){
			short[][] regions1;
			if(null==parent){
				regions1=regions;
			}else{
				regions1=parent.regions;
			}
			if(regionIndex>regions1.length-1){
				regionIndex=regions1.length-1;
			}
			if(regionIndex<0){
				regionIndex=0;
			}
			sx=regions1[regionIndex][0];
			sy=regions1[regionIndex][1];
			w=regions1[regionIndex][2];
			h=regions1[regionIndex][3];
		}
		Res.drawRegion(graphics, image, sx, sy, w, h, trans, x, y, 0);
	}
	/**
	 * The length field leaves out the last four bytes of data, where the PNG layout puts the chunk
	 * CRC; for example, a stored 17-byte chunk is written with length 13.
	 */
	private static byte[] makeChunk(String type,byte[] data){
		byte[] chunkData=new byte[data.length+8];
		int len=data.length-4;
		chunkData[0]=(byte)(len>>>24);
		chunkData[1]=(byte)(len>>>16);
		chunkData[2]=(byte)(len>>>8);
		chunkData[3]=(byte)(len);
		System.arraycopy(type.getBytes(), 0, chunkData, 4, 4);
		System.arraycopy(data, 0, chunkData, 8, data.length);
		return chunkData;
	}
	/**
	 * Needs width and height already read, because regions are clipped against them. The count is
	 * one unsigned byte. Example on a 12-pixel-wide image: x -5 with width 20 becomes x 0 with
	 * width 15, then is cut to width 12.
	 */
	private void readRegions(DataInputStream dis)throws IOException{
		int len=dis.read();
		regions=new short[len][4];
		for(int i=0;i<len;i++){
			regions[i][0]=dis.readShort();
			regions[i][1]=dis.readShort();
			regions[i][2]=dis.readShort();
			regions[i][3]=dis.readShort();
			if(regions[i][0]<0){
				regions[i][2]+=regions[i][0];
				regions[i][0]=0;
			}
			if(regions[i][1]<0){
				regions[i][3]+=regions[i][1];
				regions[i][1]=0;
			}
			if((regions[i][0]+regions[i][2])>this.width){
				regions[i][2]=(short) (this.width-regions[i][0]);
			}
			if((regions[i][1]+regions[i][3])>this.height){
				regions[i][3]=(short) (this.height-regions[i][1]);
			}
		}

	}
	/**
	 * Returns -1 for a null key, -2 when the key is already cached, -3 when no image is available,
	 * -4 on an exception, and 0 otherwise, even when the crop gives null and nothing is stored.
	 */
	public int cacheImage(String key, int sx, int sy, int sw, int sh) {
		int rv;
		if (key == null) {
			rv = -1;
			return rv;
		}
		try {
			if (this.imageCache.containsKey(key)) {
				rv = -2;
				return rv;
			}
			// Read before getImage, which sets data to null after a successful decode.
			byte[] png = this.data;
			BitmapHolder holder = getImage(true);
			if (holder == null) {
				rv = -3;
				return rv;
			}
			BitmapHolder region;
			// With status 0 the decoded bitmap is cropped. Otherwise the PNG bytes are decoded
			// again, reloaded through ResManager if this instance no longer holds them, and the
			// full bitmap is recycled after cropping.
			if (FramebufferSupport.getStatus() == 0) {
				region = BitmapHolder.cropBitmap(holder.getImageDelegate().getBitmap(), sx, sy, sw, sh);
			} else {
				if (png == null) {
					ResManager.clearRes(id);
					Res res = ResManager.getRes(id, true);
					if (res instanceof PngRes) {
						png = ((PngRes) res).data;
					}
				}
				ByteArrayInputStream pis = new ByteArrayInputStream(png);
				Bitmap bitmap = BitmapFactory.decodeStream(pis);
				pis.close();
				BitmapHolder sub2 = BitmapHolder.cropBitmap(bitmap, sx, sy, sw, sh);
				bitmap.recycle();
				region = sub2;
			}
			if (region != null) {
				this.imageCache.put(key, region);
			}
			rv = 0;
			return rv;
		} catch (Exception ex) {
			ex.printStackTrace();
			rv = -4;
			return rv;
		}
	}
	/**
	 * kind 1 decodes lazily: it tries CACHE first, then this instance's data, then data moved out
	 * of the resource ResManager returns for id. If that resource is empty, it is cleared and
	 * loaded once more. data is dropped after a successful decode.
	 */
	public BitmapHolder getImage(boolean reload){
		if(kind==1){
			if(image==null){
				try {
					String key=""+(int)id;
					image=(BitmapHolder)CACHE.get(key);
					if(image==null){
						if(data==null){
							Res res=ResManager.getRes(id,reload);
							if(res!=null&&res instanceof PngRes){
								if(((PngRes) res).data==null){
									ResManager.clearRes(id);
									res=ResManager.getRes(id,reload);
									if(res!=null&&res instanceof PngRes){
										data=((PngRes) res).data;
										((PngRes) res).data=null;
									}
								}else{
									data=((PngRes) res).data;
									((PngRes) res).data=null;
								}
							}
						}
						if(data!=null){
							image=BitmapHolder.decodeStream(new ByteArrayInputStream(data));
							if(image!=null){
								CACHE.put(key, image);
								data=null;
							}
						}
						data=null;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}else{
				// A cached holder with neither delegate is discarded and removed from CACHE; this
				// call returns null, and the next call decodes again.
				if(image.getGlDelegate()==null && image.getImageDelegate()==null){
					image=null;
					CACHE.remove(""+(int)id);
				}
			}
			return image;
		}else if(kind==6){
			return parent.getImage(reload);
			
		}else if(kind==5){
			return parent.getTile(frame);
		}else if(kind==13){
			return getTile(0);
		}else{
			return null;
		}
	}
	@Override
	public void release(){
	}
	@Override
	public void drawAt(Painter graphics,int x,int y,int transform){
		drawFrameOrTile(graphics,x, y, frame,regionIndex,transform,true);
	}
	@Override
	public void drawRegion(Painter graphics,int dstCenterX,int dstCenterY,int width,int height,int scaleWidth,int scaleHeight) {
		
	}
	protected final void drawFrameOrTile(Painter graphics,int x,int y,int frame,int regionIndex,int trans,boolean fromSoft){
		BitmapHolder image=null;
		if(kind==1||kind==6){
			image=getImage(fromSoft);
		}else if(kind==5){
			if(parent!=null){
				image=parent.getTile(frame);
			}
		}else if(kind==13){
			image=getTile(frame);
		}
		if(image!=null){
			drawRegionAt(graphics, image, x, y, regionIndex, trans);
		}
	}
	/**
	 * Reads width, height, the region table, one ignored byte and a length-prefixed block, which
	 * is wrapped between PNG_SIGNATURE and PNG_END_CHUNK to form data.
	 */
	public final void readHeader(DataInputStream dis){
		try {
			width=dis.readShort();
			height=dis.readShort();
			readRegions(dis);
			// skipped type byte
			dis.readByte();
			int sLen=dis.readInt();
			byte[] data1=new byte[sLen];
			dis.read(data1);
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			byteStream.write(PNG_SIGNATURE);
            byteStream.write(data1);
            byteStream.write(PNG_END_CHUNK);
            data=byteStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void removeImage(String key){
		if(key!=null&&imageCache.containsKey(key)){
			imageCache.remove(key);
		}
	}
	public void drawCached(String key,Painter graphics, int x, int y,int trans){
		if(key!=null){
			BitmapHolder img=(BitmapHolder) imageCache.get(key);
			if(img!=null){
				drawRegionAt(graphics, img, x, y, regionIndex, trans);
			}
		}
	}
	protected final short[] getRegion(int index){
		if(index==-1){
			short[] reg=new short[4];
			reg[2]=width;
			reg[3]=height;
			return reg;
		}else{
			if(parent!=null){
				return parent.getRegion(index);
			}else{
				if(index>regions.length-1){
					index=regions.length-1;
				}
				if(index<0){
					index=0;
				}
			}
			return regions[index];
		}
	}
	
	protected final BitmapHolder getTile(int index){
		if(index<0){
			index=0;
		}
		if(index>tiles.length-1){
			index=tiles.length-1;
		}
		try {
			if(tiles[index]==null){
				String key=(int)id+"-"+index;
				tiles[index]=(BitmapHolder)CACHE.get(key);
				if(tiles[index]==null){
					// rebuild a PNG from the shared header chunks and this tile's chunk pair
					ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
					byteStream.write(PNG_SIGNATURE);
					// Layout by position: 0 and 1 hold headerChunks 0 and 1, 2 and 3 hold the
					// tile's two dataChunks, and 4 onward hold the remaining headerChunks. With
					// three header chunks and tile 1 this gives {h0, h1, d2, d3, h2}.
					byte[][] chunkData=new byte[headerChunks.length+2][];
					chunkData[0]=headerChunks[0];
					chunkData[1]=headerChunks[1];
					chunkData[2]=dataChunks[index*2];
					chunkData[3]=dataChunks[index*2+1];
					for(int i=4;i<chunkData.length;i++){
						chunkData[i]=headerChunks[i-4+2];
					}
					// Writing starts at position 1 and skips null entries and entries of four
					// bytes or less. Positions 1 to 3 use CHUNK_TYPES entries 1 to 3, and later
					// positions use entry 4.
					for(int i=1;i<chunkData.length;i++){
						if(chunkData[i]!=null&&chunkData[i].length>4){
							byteStream.write(makeChunk(CHUNK_TYPES[i>4?4:i], chunkData[i]));
						}
					}
					byteStream.write(PNG_END_CHUNK);
					byte[] data1=byteStream.toByteArray();
					tiles[index]=BitmapHolder.decodeStream(new ByteArrayInputStream(data1));
					byteStream.close();
					if(tiles[index]!=null){
						CACHE.put(key, tiles[index]);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tiles[index];
	}
	/**
	 * CACHE keys are removed, so instances sharing the id lose these bitmaps too. tiles gets a
	 * fresh empty array so getTile can rebuild from the kept chunks. Disposing also disposes the
	 * parent, which affects every instance linked to it.
	 */
	public void dispose(){
		if(image!=null){
			image.release();
			CACHE.remove(""+(int)id);
		}
		image=null;
		if(tiles!=null){
			for(int i=0;i<tiles.length;i++){
				if(tiles[i]!=null){
					tiles[i].release();
					CACHE.remove((int)id+"-"+i);
				}
			}
			tiles=new BitmapHolder[tiles.length];
		}
		Enumeration keys=imageCache.keys();
		while(keys.hasMoreElements()){
			Object key=keys.nextElement();
			BitmapHolder value=(BitmapHolder)imageCache.get(key);
			if(value!=null){
				value.release();
			}
		}
		imageCache.clear();
		if(parent!=null){
			parent.dispose();
		}
	}
	/**
	 * After the same prefix as readHeader come byte-counted lists of int-length chunks. tileCount
	 * is half the data chunk count, so 6 chunks give 3 tiles.
	 */
	public final void readTiles(DataInputStream dis){
		try {
			width=dis.readShort();
			height=dis.readShort();
			readRegions(dis);
			// skipped type byte
			dis.readByte();
			byte hdLen=dis.readByte();
			headerChunks=new byte[hdLen][];
			for(int i=0;i<hdLen;i++){
				byte[] hData=new byte[dis.readInt()];
				dis.read(hData);
				headerChunks[i]=hData;
			}
			int dtLen=dis.readByte();
			tileCount=(byte)(dtLen/2);
			tiles=new BitmapHolder[tileCount];
			dataChunks=new byte[dtLen][];
			for(int i=0;i<dtLen;i++){
				byte[] dData=new byte[dis.readInt()];
				dis.read(dData);
				dataChunks[i]=dData;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public int getWidth(){
		if(parent!=null&&regionIndex>=0){
			return parent.regions[regionIndex][2];
		}else{
			return width;
		}
	}
	public final void readLinkedImage(DataInputStream dis){
		try {
			parent=Res.getPng(dis.readShort());
			regionIndex=(byte)dis.readByte();
			width=parent.width;
			height=parent.height;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public int getHeight(){
		if(parent!=null&&regionIndex>=0){
			return parent.regions[regionIndex][3];
		}else{
			return height;
		}
	}
	public final void readLinkedFrame(DataInputStream dis){
		try {
			parent=Res.getPng(dis.readShort());
			frame=dis.readByte();
			regionIndex=(byte)dis.readByte();
			width=parent.width;
			height=parent.height;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void clearCache(){
		imageCache.clear();
	}
	
	
	
	
}
