package unnamed;

import engineBase.res.Res;
import engineBase.res.ResChannel;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

public class RemoteResChannel implements ResChannel
{
    /** Параметры загрузки ресурса */
    private static String serverUrl, resPath;
    /** Объект для чтения ресурсов из сети */
    private HttpFetcher downloader = null;
    /** Размер грузимого блока данных */
    public int chunkSize;
    /**
     * Resources by index are keyed by Integer and named ones by String. evict and evictNamed each
     * clear only their own pair.
     */
    Hashtable chunkSizes = new Hashtable(); // Длины фрагментов по индексу ресурса
    Hashtable chunkData = new Hashtable(); // Считанные фрагменты по индексу ресурса
    Hashtable namedChunkSizes = new Hashtable(); // Длины фрагментов по имени ресурса
    Hashtable namedChunkData = new Hashtable(); // Считанные фрагменты по имени ресурса
    /**
     * Отправляет запрос на загрузку фрагмента ресурса с удаленного сервера. Если
     * ответ получен, возвращается загруженный блок данных.
     *
     * @param url Ссылка на сервер, раздающий ресурсы
     * @param resName Имя файла ресурса
     * @param offset Смещение фрагмента в файле
     * @param length Длина фрагмента
     * @param focus Способ ожидания ответа: false - TextUtil.sleep,
     * true - TextUtil.sleepBusy
     * @return Загруженный блок данных, если ответ был получен, иначе - null
     */
    private byte[] fetchChunk(String url, String resName, int offset,
                                     int length, boolean focus)
    {
        byte[] b = (byte[]) null;
        // Загружаем фрагмент ресурса с сервера
        if (!downloader.hasPendingUrl()
            && downloader.getRequest(url + "resource/get.action?" +
                                              "name=" + resName +
                                              "&start=" + offset +
                                              "&length=" + length))
        {
            long time = System.currentTimeMillis();
            // Ожидаем загрузки, но не дольше 30 секунд
            for (; downloader.hasPendingUrl()
                    && System.currentTimeMillis() - time <= 30000L; )
                if (!focus)
                    TextUtil.sleep(50L);
                else
                    TextUtil.sleepBusy(50L);
            // Забираем данные, если ответ с сервера получен
            if (downloader.getResponse() != null)
                b = downloader.takeResponse();
        }
        return b;
    }
    /**
     * Группирует все фрагменты в единый массив последовательно
     *
     * @param chunks Сегменты ресурса
     * @return Весь массив данных, если все фрагменты загружены, иначе - null
     */
    private static byte[] concatChunks(byte[][] chunks)
    {
        int size = 0; boolean complete = true;
        // A single missing chunk makes the whole result null. An empty chunk array gives an empty
        // byte array, not null.
        for (int i = 0; i < chunks.length; i++)
        {
            if (chunks[i] == null)
            {
                // Если хотя бы один фрагмент еще не загружен, отменяем
                complete = false; break;
            }
            else
                size += chunks[i].length;
        }
        byte[] data = null;
        if (complete)
        {
            // Все фрагменты ресурса загружены и займемся их сцеплением
            data = new byte[size];
            // Выполняем группирование фрагментов в цельный массив данных
            int offset = 0;
            for (int i = 0; i < chunks.length; i++)
            {
                System.arraycopy(chunks[i], 0, data, offset,
                                 chunks[i].length);
                offset += chunks[i].length;
            }
        }
        return data;
    }
    /**
     * Определяет размеры фрагментов ресурса
     *
     * @param url Ссылка на сервер, раздающий ресурсы
     * @param resPath путь к папке с ресурсами
     * @param resName Имя файла ресурса
     * @param focus Способ ожидания ответа: false - TextUtil.sleep,
     * true - TextUtil.sleepBusy
     * @return Массив с размерами фрагментов, если ответ сервера был получен
     * и разобран, иначе - null
     */
    private int[] fetchChunkSizes(String url, String resPath, String resName, boolean focus)
    {
        byte[] b = null; int[] chunkSizes = (int[]) null;
        // Запрашиваем сведения о файле (target = 1), из которых берем его размер
        if (!downloader.hasPendingUrl()
            && downloader.getRequest(url + "resource/list.action?path=" + resPath +
                                     "&name=" + resName + "&target=1"))
        {
            long time = System.currentTimeMillis();
            // Ожидаем ответа от сервера, но не дольше 30 секунд
            for (;
                 downloader.hasPendingUrl()
                    && System.currentTimeMillis() - time <= 30000L; )
                if (!focus)
                    TextUtil.sleep(50L);
                else
                    TextUtil.sleepBusy(50L);
            // Ответ получен и можно обработать
            if (downloader.getResponse() != null)
            {
                try
                {
                    b = downloader.takeResponse();
                    // Размер ресурса записан в ответе перед двоеточием
                    String sizeStr = new String(b, "utf-8");
                    // Without a colon in the reply the sizes stay null. A non-numeric prefix
                    // throws inside the try and also leaves null.
                    int splitPos = sizeStr.indexOf(":");
                    // Определяем длину фрагментов и их количество
                    if (splitPos >= 0)
                    {
                        int size = Integer.parseInt(sizeStr.substring(0, splitPos));
                        // Все фрагменты, кроме, возможно, последнего, имеют
                        // длину chunkSize - 1
                        int ruinedOffset = size % (chunkSize - 1);
                        // Each chunk holds chunkSize - 1 bytes and only the last may be shorter.
                        // For chunkSize 1025 and size 2500: 2500 % 1024 = 452, so the count is 2 +
                        // 1 = 3 and the lengths are 1024, 1024 and 452. A chunkSize of 1 divides
                        // by zero, which the catch turns into a null result. A size of 0 gives an
                        // empty array.
                        chunkSizes = new
                            int[size / (chunkSize - 1) + (ruinedOffset == 0 ? 0 : 1)];
                        // Определяем длины фрагментов ресурса
                        for (int i = 0; i < chunkSizes.length; i++)
                            chunkSizes[i] = chunkSize - 1;
                        if (ruinedOffset != 0)
                            chunkSizes[chunkSizes.length - 1] = ruinedOffset;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return chunkSizes;
    }
    @Override
    public Res loadRes(int resIndex)
    {
        Res r = (Res) null;
        try
        {
            // Собираем загруженные фрагменты и читаем из них ресурс
            byte[] b = getResBytes(resIndex);
            if (b != null)
            {
                ByteArrayInputStream byteStream = new ByteArrayInputStream(b);
                DataInputStream dataStream = new DataInputStream(byteStream);
                r = Res.getRes(dataStream);
                if (r != null)
                    r.id = (short) resIndex;
                else
                    evict(resIndex);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return r;
    }
    @Override
    public void abort()
    {
        // Прерываем загрузку ресурса
        downloader.stop();
    }
    @Override
    public void prefetch(int resIndex, boolean focus)
    {
        if (downloader == null)
            return;
        boolean pending = downloader.hasPendingUrl();
        try
        {
            // Загружаем ресурс, если загрузчик ресурсов не активен...
            if (pending)
                return;
            Integer idx = new Integer(resIndex);
            byte[][] chunks = (byte[][]) null;
            // Получаем из кэша фрагменты ресурса
            Object _chunks = chunkData.get(idx);
            if (_chunks != null)
                 chunks = (byte[][]) _chunks;
            // Получаем длины фрагментов ресурса
            int[] chunkSizes;
            Object _chunkSizes = this.chunkSizes.get(idx);
            if (_chunkSizes == null)
                chunkSizes = fetchChunkSizes(serverUrl, resPath, resIndex + ".dat", focus);
            else
                chunkSizes = (int[]) _chunkSizes;
            // Если список фрагментов не создан, выделяем под него память
            if (chunks == null && chunkSizes != null)
                chunks = new byte[chunkSizes.length][];
            // Загрузка фрагментов ресурса
            if (chunks != null && chunkSizes != null)
            {
                // Перебираем все неполученные фрагменты ресурса и загружаем их
                for (int i = 0, offset = 0; i < chunks.length; i++)
                {
                    // Если очередной фрагмент еще не получен, отправляем запрос
                    if (chunks[i] == null)
                    { // Загружаем фрагмент ресурса c сервера
                        // The chunk path is resPath joined directly to the file name, while the
                        // size request passes path and name as separate parameters.
                        chunks[i] = fetchChunk(serverUrl, resPath + resIndex +
                                               ".dat", offset, chunkSizes[i], focus);
                    }
                    // Обновляем смещение фрагмента в исходном массиве
                    offset += chunkSizes[i];
                }
                // Обновляем информацию об уже загруженных ресурсах и их размерах
                chunkData.put(idx, chunks);
                this.chunkSizes.put(idx, chunkSizes);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public void evictNamed(String name)
    {
        namedChunkSizes.remove(name);
        namedChunkData.remove(name);
    }
    /**
     * Must run before abort, prefetch or prefetchNamed can do any work. Until then downloader is
     * null, so the prefetch methods return at once.
     */
    public void init(String serverUrl, String resPath, int chunkSize)
    {
        this.chunkSize = chunkSize;
        RemoteResChannel.serverUrl = serverUrl;
        RemoteResChannel.resPath = resPath;
        downloader = new HttpFetcher(chunkSize);
    }
    @Override
    public void prefetchNamed(String serverUrl, String resPath, String resName, boolean focus)
    {
        if (downloader == null)
            return;
        boolean pending = downloader.hasPendingUrl();
        try
        {
            // Загружаем ресурс, если загрузчик ресурсов не активен...
            if (pending)
                return;
            byte[][] chunks = (byte[][]) null;
            // Получаем из кэша фрагменты ресурса
            Object _chunks = namedChunkData.get(resName);
            if (_chunks != null)
                 chunks = (byte[][]) _chunks;
            // Получаем длины фрагментов ресурса
            int[] chunkSizes;
            Object _chunkSizes = namedChunkSizes.get(resName);
            if (_chunkSizes == null)
                chunkSizes = fetchChunkSizes(serverUrl, resPath, resName, focus);
            else
                chunkSizes = (int[]) _chunkSizes;
            // Если список фрагментов не создан, выделяем под него память
            if (chunks == null && chunkSizes != null)
                chunks = new byte[chunkSizes.length][];
            // Загрузка фрагментов ресурса
            if (chunks != null && chunkSizes != null)
            {
                // Перебираем все неполученные фрагменты ресурса и загружаем их
                for (int i = 0, offset = 0; i < chunks.length; i++)
                {
                    // Если очередной фрагмент еще не получен, отправляем запрос
                    if (chunks[i] == null)
                    { // Загружаем фрагмент ресурса c сервера
                        // Same loop as in prefetch, but keyed by resName and using the serverUrl
                        // and resPath passed in, not the static ones.
                        chunks[i] = fetchChunk(serverUrl, resPath + resName, offset, chunkSizes[i], focus);
                    }
                    // Обновляем смещение фрагмента в исходном массиве
                    offset += chunkSizes[i];
                }
                // Обновляем информацию об уже загруженных ресурсах и их размерах
                namedChunkData.put(resName, chunks);
                namedChunkSizes.put(resName, chunkSizes);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public void evict(int resIndex)
    {
        // Удаляем ресурсы из пула
        Integer idx = new Integer(resIndex);
        chunkData.remove(idx);
        chunkSizes.remove(idx);
    }
    @Override
    public byte[] getNamedData(String name)
    {
        byte[] data = null;
        if (namedChunkData.containsKey(name))
        {
            // Сцепляем фрагменты; null, если загружены не все
            data = concatChunks((byte[][]) namedChunkData.get(name));
        }
        return data;
    }
    @Override
    public byte[] getResBytes(int resIndex)
    {
        byte[] data = null;
        Integer idx = new Integer(resIndex);
        if (chunkData.containsKey(idx))
        {
            // Сцепляем фрагменты; null, если загружены не все
            data = concatChunks((byte[][]) chunkData.get(idx));
        }
        return data;
    }
}
