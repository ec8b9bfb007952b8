/*
 * Wraps Android sound playback, music-stream volume and vibration behind the IJletMedia calls of a
 * Jlet. initJletMedia stores the audio manager and vibrator and builds two IEzAudio pools, one for
 * effects and one for background music. A clip is an EzClipObject that mdaClipCreate binds to one
 * of those pools, mdaClipPutDataByFile loads a file under a key, and play, pause, resume and stop
 * look up that key and report a status to the Jlet through mediaClet. Volume calls map a 0 to 100
 * scale onto the music stream's steps, and a mute flag gates play, resume, volume setting and
 * vibration. initJletMedia must run before playback or volume calls, and release tears everything
 * down.
 */
package com.draroren.media;

import android.media.AudioManager;
import android.os.Vibrator;
import android.util.Log;

import com.draroren.jlet.Jlet;
import com.draroren.spec.Define;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class JletMediaSoundPool implements IJletMedia {

    private static final String TAG = "[JletMediaSoundPoo.java]";
    /**
     * Static, so it is shared by every instance and holds the value read by whichever instance
     * last ran its first init. It stays -1 before that, and the volume getters and
     * convertSystemVolume scale by it.
     */
    private static int m_systemMaxVolume = -1;							/* 단말에서 사용 가능한 최대 볼륨 수 */
    private Vibrator 		m_viberator = null; 						/* 진동을 주기 위해 사용되는 시스템 객체 */
    private AudioManager 	m_oAudioManager = null;						/* 볼륨 설정을 위해 사용되는 시스템 객체 */		
    private Jlet			m_Jlet = null;								/* Jlet객체(Instance) */
    private boolean			m_bMuteState = false;						/* Mute상태 확인 */
    /**
     * Stays 0 until the first initJletMedia and is then 1, so maximum volume, backup volume and
     * the initial mute state are read once per instance even if init runs again.
     */
    private int				m_StartVolumeFlag = 0;						/* 최소한 한번 설정을 해주려고 사용 */
    /**
     * Starts at -1, so the first in-range volume request is always applied. Both mdaClipSetVolume
     * and mdaSetVolume read and write it, so per-clip and global volume act as one setting.
     */
    private int				m_currentWIPIVoume = -1;					/* 같은 값을 다시 설정하지 않기 위해서 */
    private int 			m_systemCurrentVolume = -1;					/* 시스템 현재 수준 */
    /**
     * Music-stream volume seen at the first init; finalize writes it back.
     */
    private int				m_systemBackeupVolume = -1;

    /**
     * Both pools stay null until initJletMedia and become null again after release.
     */
    private IEzAudio effectSoundPool = null;						/* 사운드재생을 위한 객체 */
    private IEzAudio bgmSoundPool = null;
    /**
     * Clips created and not yet freed; mdaClipFree and release work through this list.
     */
    private ArrayList<EzClipObject>  m_ClipList = null;					/* EzClipObject 객체를 담아둔다. */
    /**
     * Directory whose *.media.cache files release deletes.
     */
    private String m_mediaCachePath = null;

    /** Constructor */
    public JletMediaSoundPool(Jlet _jlet)
    {
        // The pools and audio manager stay null here, so initJletMedia must run before any clip is
        // loaded or played.
        m_Jlet = _jlet;
        m_bMuteState = false;	
        m_ClipList =  new ArrayList<EzClipObject>();
    }


    @Override
    protected void finalize() throws Throwable {

        m_viberator = null;
        if(m_oAudioManager != null)
        {
            // Puts the music stream back to the level captured at the first init. If init never
            // ran, the audio manager is null and nothing is restored.
            m_oAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, m_systemBackeupVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            m_oAudioManager = null;
        }

        m_Jlet = null;
        m_ClipList = null;
        m_mediaCachePath = null;
        super.finalize();
    }



    /**
     * Can be called more than once. The audio manager is stored before the pools are built because
     * each pool's initSounds receives it.
     */
    @Override
    public void initJletMedia(AudioManager _audioManager, Vibrator _viberator, String _strChachePath) {
        m_oAudioManager =  _audioManager;
        m_viberator = _viberator;
        m_mediaCachePath = _strChachePath;

        // Every init releases this instance's pools and replaces them. Clips created earlier keep
        // references to the released pools they were given.
        if(effectSoundPool != null) effectSoundPool.release();
        if(bgmSoundPool != null) bgmSoundPool.release();
        effectSoundPool = new EzSoundPool(m_Jlet); 
        bgmSoundPool = new EzSoundPool_bgm(m_Jlet);

        effectSoundPool.initSounds(m_oAudioManager);
        bgmSoundPool.initSounds(m_oAudioManager);

        // Runs only on the first init of this instance, so later inits keep the mute flag that
        // mdaSetMuteState may have changed.
        if(m_StartVolumeFlag == 0)	{
            /* Audio 객체에서 가능한 최대 볼륨 수준을 얻는다. */
            m_systemMaxVolume = m_oAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            m_systemCurrentVolume = m_oAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            m_systemBackeupVolume = m_systemCurrentVolume;
            m_StartVolumeFlag = 1;
            // Normal ringer mode leaves the flag clear. Silent or vibrate mode sets it, which
            // blocks play, resume, volume setting and vibration until mdaSetMuteState(false). The
            // stream itself is not muted here.
            if (m_oAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) { //일반 모드일때
                m_bMuteState = false;
            }
            else { //사일런트, 진동 모드일때
                m_bMuteState = true;
            }
        }

        Log.d(TAG, "[initJletMedia]");
    }


    @Override
    public int mdaClipAvailableDataSize(Object _oClip) {
        Log.d(TAG, "[mdaClipAvailableDataSize]");
        return -1;
    }


    /**
     * Creates an empty clip; data comes later through mdaClipPutDataByFile. A null type throws at
     * trim. The index is the list size before adding, so the first clip gets 0 and the second gets
     * 1.
     */
    @Override
    public Object mdaClipCreate(String _strType, int _lMediaSize) { 
        EzClipObject ezClip = new EzClipObject();		
        IEzAudio esoundPool;
        // The type "Draroren_BGM", ignoring surrounding spaces, selects the BGM pool. Every other
        // type uses the effect pool.
        if(_strType.trim().equals("Draroren_BGM")) {
            esoundPool = bgmSoundPool;
        }
        else {
            esoundPool = effectSoundPool;
        }
        ezClip.setType(_strType);
        ezClip.setBufferSize(_lMediaSize);
        int index = m_ClipList.size();
        ezClip.setIndex(index);
        ezClip.setSoundPool(esoundPool);
        m_ClipList.add(ezClip);		/* EzClip을 리스트에 담아둔다. 추후에 release해준다. */
        Log.d(TAG, "[mdaClipCreate] m_ClipList.size="+m_ClipList.size()+" type="+_strType);
        return ezClip;
    }


    @Override
    public Object mdaClipCreateFile(String _mType, String _strFileName) {
        Log.d(TAG, "[mdaClipCreateFile]");
        return null;
    }


    @Override
    public Object mdaClipCreateResourceID(String _mType, int _iResourceID) {
        Log.d(TAG, "[mdaClipCreateResourceID]");
        return null;
    }


    @Override
    public Object mdaClipCreateURL(String _mType, String _strURL) {
        Log.d(TAG, "[mdaClipCreateURL]");
        return null;
    }


    /**
     * Only a clip still in the list is stopped and then removed from its pool, in that order,
     * before leaving the list. Any clip is cleared. The result is 0 for every input, including
     * objects that are not clips.
     */
    @Override
    public int mdaClipFree(Object _oClip) 
    {
        if(_oClip instanceof EzClipObject)	{
            EzClipObject ezClip = (EzClipObject)_oClip;
            Log.d(TAG, "[mdaClipFree] ezClip.clear()");

            if(m_ClipList.contains(ezClip) ){
                ezClip.getSoundPool().stop(ezClip.getKey());
                ezClip.getSoundPool().remove(ezClip.getKey());
                m_ClipList.remove(ezClip);
                Log.d(TAG, "[mdaClipFree] m_ClipList.remove()");
            }
            ezClip.clear();
        }
        return 0;
    }


    @Override
    public int mdaClipGetData(Object _oClip, byte[] _oSamples, int _lBytes) {
        Log.d(TAG, "[mdaClipGetData]");
        return -1;
    }


    /**
     * Returns -1 when the object is not a clip or has no type, and -18 when the given length is
     * below the type's character count. For example, "Draroren_BGM" has 12 characters, so a length
     * of 11 gives -18. Bytes are copied in the platform default charset and no terminator is
     * written.
     */
    @Override
    public int mdaClipGetType(Object _oClip, byte[] _TypeName,	int _lTypeLen) {
        String strClipType =null;
        if(_oClip instanceof EzClipObject)	{
            EzClipObject ezClip = (EzClipObject)_oClip;
            strClipType = ezClip.getType();
        }

        if(strClipType == null ){
            return -1;	// mda_MISC
        }

        if(_lTypeLen < strClipType.length()){
            return -18;	//mda_INSUFFICIENT_DATA
        }

        byte[] btTemp = strClipType.getBytes();

        for (int i = 0; i < btTemp.length; i++) {
            _TypeName[i] =  btTemp[i];
        }
        Log.d(TAG, "[mdaClipGetType] type="+strClipType);
        return 0;	//Success
    }


    /**
     * Buffer input is refused with -1; data is loaded only through mdaClipPutDataByFile.
     */
    @Override
    public int mdaClipPutData(Object _oClip, ByteBuffer _oSamples, int _iSampleLens) 
    {
        System.out.println("mdaClipPutDataByFile()를 사용하시오!!!!");
        return -1;
    }


    /**
     * The caller's _modifier becomes the pool key, and _lTypeLen is not read. The result is 1
     * after any load attempt and -1 only when the object is not a clip.
     */
    @Override
    public int mdaClipPutDataByFile(Object _oClip, String _strMediaData, int _lTypeLen, int _modifier) {

        Log.d(TAG, "[mdaClipPutDataByFile]");
        int key = 0;
        IEzAudio espSoundPool = null;
        EzClipObject ezClip = null;
        if(_oClip instanceof EzClipObject)	{
            ezClip = (EzClipObject)_oClip;
            espSoundPool = ezClip.getSoundPool();
        }
        else {
            return -1;	// mda_MISC
        }

        key = _modifier;
        Log.d(TAG, "[mdaClipPutDataByFile] key = "+key+"!!!!!!!!");
        // An effect clip is registered only when its key is new to the pool. If a second effect
        // clip uses a key already loaded, nothing is added and that clip's key and filename stay
        // unchanged. A BGM clip always re-adds its file under the key.
        if(!ezClip.getType().trim().equals("Draroren_BGM")) {
            if(!espSoundPool.contain(key)){
                espSoundPool.addSound(key, _strMediaData);
                ezClip.setFilename(_strMediaData);
                ezClip.setKey(key);
            }
        }
        else{
            espSoundPool.addSound(key, _strMediaData);
            ezClip.setFilename(_strMediaData);
            ezClip.setKey(key);
        }

        return 1;
    }


    /**
     * A key of -1 gives -9. Otherwise the clip is cleared, but unlike mdaClipFree no pool method
     * is called, and the clip stays in the list. Non-clip objects and caught exceptions still
     * return 0.
     */
    @Override
    public int mdaClipClearData(Object _oClip) {
        int key = 0;
        EzClipObject ezClip = null;
        try{
            if(_oClip instanceof EzClipObject )
            {
                ezClip = (EzClipObject)_oClip;
                key = ezClip.getKey();

                if(key == -1)
                {
                    return -9;	// mda_DATA_NOT_SET
                }
                else
                {
                    if(ezClip!=null){
                        ezClip.clear();
                    }
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        Log.d(TAG, "[mdaClipClearData] key="+key);
        return 0;	// mda_SUCCESS
    }


    @Override
    public int mdaClipPutFreqToneData(Object _oClip, int[] _hiFreq, int[] _lowFreq, int _duration, int _volume) {
        Log.d(TAG, "[mdaClipPutFreqToneData]");
        return -1;
    }


    @Override
    public int mdaClipPutToneData(Object _oClip, int _iToneID, int _duration,int _volume) {
        Log.d(TAG, "[mdaClipPutToneData]");
        return -1;
    }


    @Override
    public int mdaClipSetPosition(Object _oClip, int _nMilliSeconds) {
        Log.d(TAG, "[mdaClipSetPosition]");
        return -1;
    }

    /**
     * The value is stored on the clip even when muted or outside 0 to 100. The stream change that
     * follows affects the whole music stream, not only this clip.
     */
    @Override
    public void mdaClipSetVolume(Object _oClip, int _nWipiVolume) {

        if(_oClip instanceof EzClipObject )
        {
            EzClipObject ezClip = (EzClipObject)_oClip;
            ezClip.setVolume(_nWipiVolume);
        }

        if (m_oAudioManager != null && m_bMuteState == false 
                && 0 <= _nWipiVolume && _nWipiVolume <= 100)
        {
            int nStreamVolume = 0; 
            // Skipped when the value equals the last applied one. That value is shared with
            // mdaSetVolume, so setting 50 here after mdaSetVolume(50) changes nothing.
            if (m_currentWIPIVoume!=_nWipiVolume)
            {
                m_currentWIPIVoume = _nWipiVolume;
                nStreamVolume = convertSystemVolume(m_currentWIPIVoume);
                m_oAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 
                        nStreamVolume,
                        AudioManager.FLAG_VIBRATE | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
            Log.d(TAG, "[mdaClipSetVolume()] " +
                    "[_nWipiVolume:"+_nWipiVolume + "]" +
                    "[nStreamVolume:" +nStreamVolume + ", "+ 
                    "_nWipiVolume:" + _nWipiVolume + "]");
        }
    }


    /**
     * The clip argument is not used; this reports the music stream as a whole. Before init the
     * audio manager is null, so 0 is returned and the -1 maximum is never divided by.
     */
    @Override
    public int mdaClipGetVolume(Object _oClip) {
        int nVolume = 0;
        if(m_oAudioManager == null)			//값을 얻을 객체가 유효한지 확인.
            nVolume = 0;
        else
        {
            float curVolume = (float)m_oAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Divides by the stream maximum: with a maximum of 15, a stream volume of 9 reports
            // (9*100)/15 = 60.
            nVolume = (int)((curVolume*100)/m_systemMaxVolume);
        }

        return nVolume;
    }



    @Override
    public int mdaGetDefaultVolume(int _iCategory) {
        Log.d(TAG, "[mdaGetDefaultVolume]");
        return -1;
    }


    /**
     * The category is ignored. The flag reflects the ringer mode at first init or the last
     * mdaSetMuteState call, not later ringer changes made outside this class.
     */
    @Override
    public boolean mdaGetMuteState(int _iCategory) {
        Log.d(TAG, "[mdaGetMuteState]");
        return m_bMuteState;
    }


    @Override
    public int mdaGetVolume() {
        int nVolume = 0;
        if(m_oAudioManager == null)			//값을 얻을 객체가 유효한지 확인.
        {
            nVolume = 0;
        }
        else
        {
            // The cast truncates. For example, mdaSetVolume(47) with a maximum of 15 sets step 7,
            // and this then reports 700/15 = 46.67, which becomes 46.
            float curVolume = (float)m_oAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            nVolume = (int) ((curVolume*100)/m_systemMaxVolume);
            Log.d(TAG, "[mdaGetVolume]");
        }

        return nVolume;
    }



    /**
     * Not gated by the mute flag. For an object that is not a clip the pool stays null; the
     * resulting exception is caught and logged, no status is sent, and 0 is still returned.
     */
    @Override
    public int mdaPause(Object _oClip) {
        int key = 0;
        IEzAudio espSoundPool = null;
        try{

            if(_oClip instanceof EzClipObject )
            {
                EzClipObject ezClip = (EzClipObject)_oClip;
                key = ezClip.getKey();

                if(key == -1)
                {
                    return -9;	// mda_DATA_NOT_SET
                }
                espSoundPool = ezClip.getSoundPool();
            }
            espSoundPool.pause(key);
            m_Jlet.mediaClet(Define.MC_MDA_STATUS_PAUSED);
        }catch(Exception e)				//Statement문장에서 객체가 Null인 경우를 예외처리
        { 
            Log.e(TAG, e.toString());
        }
        Log.d(TAG, "[mdaPause]");

        return 0;
    }

    @Override
    public int mdaResume(Object _oClip) {

        // While muted, 0 is returned without resuming or sending a status.
        if (m_bMuteState == false)            //음소거 상태가 아닐 때만 재개한다.
        {

            int key = 0;
            IEzAudio espSoundPool = null;
            try{

                if(_oClip instanceof EzClipObject )
                {
                    EzClipObject ezClip = (EzClipObject)_oClip;
                    key = ezClip.getKey();

                    if(key == -1)
                    {
                        return -9;	// mda_DATA_NOT_SET
                    }
                    espSoundPool = ezClip.getSoundPool();
                }
                espSoundPool.resume(key);
                m_Jlet.mediaClet(Define.MC_MDA_STATUS_RESUMED);
            }catch(Exception e)				//Statement문장에서 객체가 Null인 경우를 예외처리
            {
                Log.e(TAG, e.toString());
            }
            Log.d(TAG, "[mdaResume]");
        }

        return 0;
    }



    /**
     * While muted, 0 is returned without playing. A clip whose key is not in its pool plays
     * nothing, sends no status and returns 0. For an object that is not a clip, the null-pool
     * exception is caught and -1 is returned, unlike pause and stop, which return 0.
     */
    @Override
    public int mdaPlay(Object _oClip, boolean _bRepeat) {
        if (m_bMuteState == false)            //음소거 상태가 아닐 때만 재생한다.
        {
            Log.d(TAG, "[mdaPlay()]"+"[clip:"+_oClip+", repeat:"+_bRepeat+"]");
            int key = 0;
            try
            {
                IEzAudio espSoundPool = null;

                if(_oClip instanceof EzClipObject )
                {
                    EzClipObject ezClip = (EzClipObject)_oClip;
                    key = ezClip.getKey();

                    if(key == -1)
                    {
                        return -9;	// mda_DATA_NOT_SET
                    }
                    espSoundPool = ezClip.getSoundPool();
                }

                if (espSoundPool.contain(key))
                {
                    if (_bRepeat == true)
                    {
                        espSoundPool.playSoundLooped(key);
                    }
                    else
                    {
                        espSoundPool.playSound(key);
                    }

                    Log.d(TAG, "[mdaPlay()] espSoundPool.playSound key="+key);
                    m_Jlet.mediaClet(Define.MC_MDA_STATUS_STARTED);
                }
                Log.d(TAG, "[mdaPlay()] key="+key);
            } 
            catch( Exception e ) 
            {
                e.printStackTrace();
                return -1;
            }
        }
        return 0;

    }


    @Override
    public int mdaRecord(Object _oClip) {
        int nRet = 0;

        // No audio is captured; the RECORDED status is sent and 0 is returned.
        m_Jlet.mediaClet(Define.MC_MDA_STATUS_RECORDED);
        Log.d(TAG, "[mdaRecord]");
        return nRet;
    }



    @Override
    public int mdaSetDefaultVolume(int _iCategory, int _iVolume) {
        Log.d(TAG, "[mdaSetDefaultVolume]");
        return -1;
    }


    /**
     * The category is ignored. Before init or after release this returns -1 and the flag is
     * unchanged.
     */
    @Override
    public int mdaSetMuteState(int _iCategory, boolean _bMuteState) {
        int nRet = 0;
        if(m_oAudioManager == null)
        {
            nRet = -1;
        }
        else
        {
            //true mute 설정, false mute 해제
            m_oAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, _bMuteState);
            //현재 음소거 상태를 멤버변수로 가지고 있게됨.
            m_bMuteState = _bMuteState;
            Log.d(TAG, "[mdaSetMuteState]");
        }
        return nRet;
    }



    /**
     * Follows the same path as mdaClipSetVolume without touching any clip. While muted, or for
     * values outside 0 to 100, the request is dropped and the last applied value is kept.
     */
    @Override
    public void mdaSetVolume(int _nWipiVolume) {
        if (m_oAudioManager != null && m_bMuteState == false &&
                0 <= _nWipiVolume && _nWipiVolume <= 100)
        {
            int nStreamVolume = 0;
            if (m_currentWIPIVoume!=_nWipiVolume) {
                //전 설정된 볼륨과 다른 값을 설정할때
                m_currentWIPIVoume = _nWipiVolume; 	 
                nStreamVolume = convertSystemVolume(m_currentWIPIVoume);
                m_oAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 
                        nStreamVolume,
                        AudioManager.FLAG_VIBRATE | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }

            Log.d(TAG, "[mdaSetVolume]");
        }

    }




    @Override
    public void mdaSetWaterMark(Object _oClip, int _nParam) {
        Log.d(TAG, "[mdaSetWaterMark]");
    }



    /**
     * A null clip or a key of -1 gives -9. For a non-null object that is not a clip, the null-pool
     * exception is caught and 0 is still returned. Not gated by the mute flag.
     */
    @Override
    public int mdaStop(Object _oClip) {
        int nRet = -9;	// mda_DATA_NOT_SET
        if(_oClip != null) {
            int key = 0;
            IEzAudio espSoundPool = null;
            try{

                if(_oClip instanceof EzClipObject )
                {
                    EzClipObject ezClip = (EzClipObject)_oClip;
                    key = ezClip.getKey();

                    if(key == -1)
                    {
                        return -9;	// mda_DATA_NOT_SET
                    }
                    espSoundPool = ezClip.getSoundPool();
                }

                espSoundPool.stop(key);
                m_Jlet.mediaClet(Define.MC_MDA_STATUS_STOPPED);

                Log.d(TAG, "[mdaStop] key="+key);
            }catch(Exception e)				//Statement문장에서 객체가 Null인 경우를 예외처리
            {
                Log.e(TAG, e.toString());
            }
            nRet = 0;
        }
        return nRet;
    }



    @Override
    public void mdaVibrator(int _nOnOff, int _nTimeout) {

        // Needs initJletMedia first, since the stored vibrator is called directly. An _nOnOff of 0
        // or less starts nothing and does not cancel a running vibration.
        if (m_bMuteState == false)            /* 음소거 상태가 아닐 때만 진동한다. */
        {
            long nTimout = (long) _nTimeout;			//진동시간(millisecond)
            if(_nOnOff>0)
            {
                m_viberator.vibrate(nTimout);
            }
            Log.d(TAG, "[mdaVibrator]");
        }		
    }



    /**
     * Order matters. Clips are cleared first, the cache directory is cleaned next while its path
     * is still set, and the pools are released last. The clip list ends up null and initJletMedia
     * does not rebuild it, so clip calls after release need a new instance.
     */
    @Override
    public void release() {

        if(m_ClipList != null) 
        {
            for(EzClipObject ezClip : m_ClipList) {
                ezClip.clear();
            }

            m_ClipList.clear();
            m_ClipList.removeAll(m_ClipList);
            m_ClipList = null;
        }

        // Runs before the cache path is set to null, because it reads that path. There is no path
        // before init or after a first release.
        if(m_mediaCachePath != null) clearCacheFiles();

        if(effectSoundPool != null) effectSoundPool.release();
        effectSoundPool = null;

        if(bgmSoundPool != null) bgmSoundPool.release();
        bgmSoundPool = null;

        m_viberator = null;	
        m_oAudioManager = null;					
        m_Jlet = null;							
        m_mediaCachePath = null;
        Log.d(TAG, "[release]");
    }

    /**
     * 클립 캐쉬폴더내에 캐쉬파일 삭제
     */
    private void clearCacheFiles()
    {
        File f = null;
        File f_ip = null;
        // When the path is not a directory or cannot be read, list returns null and nothing is
        // deleted.
        String path = m_mediaCachePath;
        f_ip = new File(path);

        try{		
            String[] strFiles_ip = f_ip.list();
            if(strFiles_ip != null){
                for(int i=0;i<strFiles_ip.length;i++){
                    try{
                        String aFile = strFiles_ip[i];
                        f = new File(path + "/" + aFile);
                        // Any name that contains ".media.cache", anywhere in the name, qualifies.
                        // Each file has its own try block so one failure does not stop the rest,
                        // and the result of delete is not checked.
                        if(aFile.contains(".media.cache") && f.exists()) //*.media.cache만 지운다.
                        {
                            f.delete();						
                        }
                        f = null;
                    }catch(SecurityException e){
                        Log.e(TAG, e.getMessage());
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        Log.d(TAG, "[clearFiles] Cache Path=" + path);
    }

    /** 
     * Description : WIPI에서 설정한 볼륨의 정도를 활용할 휴대폰의 볼륨단계로 변환하는 메서드
     * 	
     * @param _nWipiVolume - wipi 에서 설정된 볼륨 정도
     * @return 휴대폰에서 설정하는 0~지원가능한 볼륨단계로 변환된 결과
     */
    public int convertSystemVolume(int _nWipiVolume)
    {	
        // Rounds to the nearest step. With a maximum of 15, 50 gives 15*0.5+0.5 = 8.0, so 8; 100
        // gives 15.5, so 15; and 0 gives 0. Inputs from 0 to 100, which both callers enforce,
        // therefore stay within 0 to the maximum.
        float fTemp =0f;
        float f100 = (float)_nWipiVolume;
        int nReturn = 0;

        fTemp = f100/100;
        nReturn =  (int)((m_systemMaxVolume*fTemp)+0.5);

        return nReturn;
    }



    /**
     * Returns false only when there is no audio manager, that is, before init or after release. It
     * does not update the last applied 0 to 100 volume, so a following mdaSetVolume with that same
     * value is skipped even though the stream has moved.
     */
    @Override
    public boolean volumeDown() {

        if (m_oAudioManager != null)
        {
            // Steps from the current stream volume and stays within 0..maximum. The system volume
            // UI is shown.
            m_systemCurrentVolume = m_oAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if(m_systemCurrentVolume > 0)
                m_systemCurrentVolume--;
            m_oAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    m_systemCurrentVolume, 
                    AudioManager.FLAG_SHOW_UI);			
        }
        else
        {
            return false;
        }

        return true;
    }


    /**
     * Returns false under the same condition as volumeDown, and likewise leaves the last applied 0
     * to 100 volume unchanged.
     */
    @Override
    public boolean volumeUp() {

        if (m_oAudioManager != null)
        {
            // Steps from the current stream volume and stops at the maximum read at init. Calling
            // at the top still sets the stream to the maximum again.
            m_systemCurrentVolume = m_oAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if(m_systemCurrentVolume < m_systemMaxVolume	)
                m_systemCurrentVolume++;
            m_oAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    m_systemCurrentVolume, 
                    AudioManager.FLAG_SHOW_UI);			
        }
        else
        {
            return false;
        }

        return true;
    }
}
