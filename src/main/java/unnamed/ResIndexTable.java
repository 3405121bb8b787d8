package unnamed;

import engineBase.res.Res;
import engineBase.res.ResManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Слой карты, раскладывающий объекты по уровням. Объекты каждого уровня
 * хранятся в списке, отсортированном по y-координате.
 */
public class ResIndexTable extends MapLayer
{	
	public static final int LEVEL_COUNT = 5; // Число уровней
	private int level;
	private byte[] levelFlags = new byte[LEVEL_COUNT];
	// Объекты и их флаги по уровням
	Hashtable entriesByLevel = new Hashtable();		
	Hashtable flagsByLevel = new Hashtable();	
	// Общий отсортированный список объектов и их флагов
	Vector entries = new Vector();		
	Vector entryFlags = new Vector();		
	/**
	 * Добавить объект в список с сортировкой по y
	 * @param list Список объектов
	 * @param flagList Список флагов объектов
	 * @param data Описание объекта: ресурс, x, y, анимация и флаги
	 */
	private void insertSorted(Vector list, Vector flagList, short[] data)
	{
		Object entry = data;
		short resIdx = data[0];
		short tx = data[1];
		short ty = data[2];
		// data[3] holds the first byte read in load in bits 3 and up, and the second in the low 3
		// bits. For example 2 and 5 pack to 21, which gives animIdx 2 and flags 5. A second byte
		// above 7 spills into the upper field.
		int animIdx = data[3] >>> 3 & 0x1F;
		byte resFlags = (byte) (data[3] & 0x7);
		// Ищем среди уже созданных объектов такой же
		Actor a = null;
		// A matching actor is taken out of entries, so each existing actor is reused at most once.
		// Actors left unmatched are lost when rebuild replaces entries.
		for (int i = 0; i < entries.size(); i++ )
		{
			Object o = entries.elementAt(i);
			byte entryFlags2 = ((Byte) entryFlags.elementAt(i)).byteValue();
			if (o instanceof Actor)
			{
				Actor candidate = (Actor) o;
				if (candidate.getMap().id == resIdx
						&& candidate.x == tx
						&& candidate.y == ty
						&& animIdx == candidate.getAnimIndex()
						&& entryFlags2 == resFlags)
				{
					// Забираем найденный объект из общего списка
					a = candidate;
					entries.removeElementAt(i);
					entryFlags.removeElementAt(i);
					break;
				}
			}
		}
		// Не нашли готовый объект — создаем его; если ресурса нет,
		// остается описание объекта
		if (a == null)
		{
			Res r = ResManager.getRes(resIdx,false);
			if (r != null)
			{
				if (r instanceof BuildingRes)
				{
					entry = a = new Actor((BuildingRes)r,tx,ty);
					a.startAnimation(animIdx,-1);
				}
				else
					entry = null;
			}
		}
		else
			entry = a;
		// Вставляем с учетом y-координаты
		if (entry != null)
		{
			boolean added = false;
			for (int i = 0; i < list.size(); i++)
			{
				Object o = list.elementAt(i); 
				int y2 = o instanceof Actor ? ((Actor) o).y : ((short[])o)[2];
				// Strict comparison puts equal y after the existing ones, so objects with the same
				// y keep their insertion order.
				if (y2 > ty)
				{ 	// Вставляем перед объектом с большей y-координатой
					added = true;
					list.insertElementAt(entry,i);
					flagList.insertElementAt(new Byte(resFlags),i);
					break;
				}
			}
			// Добавляем в конец списка, если не нашлось объекта
			// с большей y-координатой
			if (!added){
				list.addElement(entry); 
				flagList.addElement(new Byte(resFlags)); 
			}
		}
	} 
	/**
	 * Устанавливает уровень, в который сохраняет объекты commitLevel
	 */
	public void setLevel(int level)
	{
		this.level = level;
	}
	/**
	 * Добавляет объект на уровень с сортировкой по y
	 * @param lvl Уровень
	 * @param entry Объект
	 * @param flags Флаги объекта
	 */
	public void addToLevel(int lvl, Actor entry, int flags)
	{
		// Levels LEVEL_COUNT and above are silently ignored.
		if (lvl < LEVEL_COUNT)
		{
			Integer key = new Integer(lvl);
			Vector list2, flagList2;
			if (entriesByLevel.containsKey(key))
			{
				list2 = (Vector) entriesByLevel.get(key);
				flagList2 = (Vector) flagsByLevel.get(key);
			}
			else
			{
				list2 = new Vector();
				flagList2 = new Vector();
				entriesByLevel.put(key,list2);
				flagsByLevel.put(key,flagList2);
			}
			int y2 = entry.y;
			boolean added = false; 
			for (int i = 0; i < list2.size(); i++){
				Object o2 = list2.elementAt(i); 
				int y = o2 instanceof Actor ?((Actor)o2).y : ((short[])o2)[2];
				if (y > y2){ 	// Вставляем перед объектом с большей y-координатой
					added = true;
					list2.insertElementAt(entry,i);
					flagList2.insertElementAt(new Byte((byte)flags),i);
					break;
				}
			}
			// Добавляем в конец списка, если не нашлось объекта
			// с большей y-координатой
			if (!added){
				list2.addElement(entry);
				flagList2.addElement(new Byte((byte)flags));
			}
		}
	}

	
	/**
	 * Включить или выключить уровень
	 * @param lvl Уровень
	 * @param active Активен ли уровень
	 */
	protected final void setLevelActive(int lvl, boolean active)
	{
		if (lvl < levelFlags.length)
		{
			// A value of 1 marks the level inactive; dispatchHits and releaseLevel skip such
			// levels.
			levelFlags[lvl] = (byte) (active ? 0 : 1);
		}
	}	
	/**
	 * Рисует объекты активных уровней, пересекающие заданную область
	 * @param gPainter
	 * @param fx
	 * @param fy
	 * @param fw
	 * @param fh
	 * @param forcePaint
	 */
	public void dispatchHits(Painter gPainter, int fx, int fy, int fw, int fh, boolean forcePaint)
	{
		int dirty = levelFlags.length;
		for (int lvl = 0; lvl < LEVEL_COUNT; lvl++){
			if (! (lvl < dirty && levelFlags[lvl] == 1)){
				Integer key = new Integer(lvl);
				Vector list = null;
				if (entriesByLevel.containsKey(key))
					list = (Vector) entriesByLevel.get(key);
				if (list != null){
					for (int i = 0; i < list.size(); i++){
						Object o = list.elementAt(i); 
						if (o instanceof Actor){ 
							Actor act = (Actor) o;
							int animIdx = act.getAnimIndex();
							BuildingRes brs = act.getMap();
							short lf = brs.getLeftOffset(animIdx);
							short tf = brs.getTopOffset(animIdx);
							int fwi = brs.getFrameWidth(animIdx);
							int fhi = brs.getFrameHeight(animIdx);
							int inters = TextUtil.classifyRectOverlap(act.x - lf, act.y - tf, fwi, fhi, fx, fy, fw, fh);
							// Only classifications 2 and 4 lead to drawing.
							if (inters == 2 || inters == 4){
								// The flag is read at the same index i; this relies on the object
								// and flag vectors of a level staying in step.
								byte flags = ((Byte) ((Vector) flagsByLevel.get(key)).elementAt(i)).byteValue();
								act.drawAt(gPainter,fx,fy,flags);
							}
						}
					}
				}
			}
		}
	}
	@Override
	public final void load(DataInputStream stream) throws IOException {
		// Пропускаем два значения заголовка
		stream.readShort();
		stream.readShort();
		// Чтение количества объектов
		short count = stream.readShort();
		resources = new Res[count];
		tiles = new short[count][4];
		resFlags = new byte[count];
		animators = new Actor[count];
		for (int i = 0; i < tiles.length; i++){
			// Считываем индекс ресурса
			tiles[i][0] = stream.readShort();			
			resFlags[i] = stream.readByte(); 
			resources[i] = ResManager.getRes(tiles[i][0], false);
			// Анимация, координаты и флаги объекта
			byte layer = stream.readByte();
			tiles[i][1] = stream.readShort();
			tiles[i][2] = stream.readShort();
			byte anim = stream.readByte();
			tiles[i][3] = (short) ((layer << 3) + anim);
		}
		rebuild();
	}
	public short[][][][] getGrid() {
		return cellCache;
	}
	/**
	 * Пересобирает общий отсортированный список объектов
	 */
	public void rebuild(){
		Vector v = new Vector();
		Vector vf = new Vector();
		// After this pass the load arrays are null, and only load fills them again.
		if (!frozen){ 
			for (int i = 0; i < tiles.length; i++ ){
				insertSorted(v,vf,tiles[i]);
			}
			resources = null;
			tiles = null;
			resFlags = null;
			animators = null;
		}
		else{
			for (int ti = 0; ti < cellCache.length; ti++ ){
				for (int tj = 0; tj < cellCache[ti].length; tj++ ){
					short [][] levels = cellCache[ti][tj];
					for (int lvl = 0; lvl < levels.length; lvl++){ 
						short[] entry = levels[lvl];
						insertSorted(v,vf,entry); 
					}
				}
			}
		}
		entries = null;
		entryFlags = null;
		entries = v;
		entryFlags = vf; 
	}
	public void commitLevel() {
		// All levels are cleared and every entry goes to the current level. Descriptions that
		// resolve to a building resource are also replaced by actors in entries itself.
		entriesByLevel.clear();
		flagsByLevel.clear();
		Vector list2 = new Vector();
		Vector flagList2 = new Vector();
		for (int i = 0; i < entries.size(); i++ ){
			Object o = entries.elementAt(i);
			if (! (o instanceof Actor)){
				short[] data = (short[]) o;
				Res r = ResManager.getRes(data[0],false);
				if (r != null && r instanceof BuildingRes) {
					Actor entry2;
					short tx = data[1];
					short ty = data[2];
					int animIdx = data[3] >>> 3 &0x1F;
					entry2 = new Actor((BuildingRes)r,tx,ty);
					entry2.startAnimation(animIdx,-1);
					entries.setElementAt(entry2,i);
				}
			}
			list2.addElement(entries.elementAt(i));
			flagList2.addElement(entryFlags.elementAt(i));
		}
		entriesByLevel.put(new Integer(level),list2);
		flagsByLevel.put(new Integer(level),flagList2);
	}
	public void releaseLevel() {
		int dirty = levelFlags.length;
		for (int lvl = 0; lvl < LEVEL_COUNT; lvl++ ){
			if (!(lvl < dirty && levelFlags[lvl] == 1)){
				Integer key = new Integer(lvl);
				Vector list = null;
				if (entriesByLevel.containsKey(key))
					list = (Vector) entriesByLevel.get(key);
				if (list != null){
					// Идем с конца, так как элементы могут удаляться
					for (int i = list.size() - 1; i >= 0; i-- ){
						Object o = list.elementAt(i);
						if (o instanceof Actor){
							// Обновляем объект
							((Actor) o).update();
						}
						else {
							// Создаем объект по описанию или удаляем описание
							short[] data = (short[]) o;
							short resIdx = data[0];
							short tx = data[1];
							short ty = data[2];
							int animIdx = data[3] >>> 3 &0x1F;
							Res r = ResManager.getRes(resIdx,false);
							if (r != null){
								if (r instanceof BuildingRes){
									Actor entry2 = new Actor((BuildingRes)r,tx,ty);
									entry2.startAnimation(animIdx,-1);
									list.setElementAt(entry2,i);
								}
								else{
									// The flag is removed at the same index so the parallel flag
									// list stays aligned with the object list.
									list.removeElementAt(i);
									((Vector) flagsByLevel.get(key)).removeElementAt(i);  
								}
							}
						}
					}
				}
			} 
		}
	}
}
