/*
 * Routes handwriting key events to a native handwriting recognizer, feeds the resulting lattice
 * into an HMM engine, then reports back through the delegate. At most one recognition is open at a
 * time, tracked by recognizing and recognitionId, and starting a new one cancels any open one. The
 * recognizer is created in onActivate and cleared in onDeactivate and close. hmmEngine is a public
 * field assigned from outside, and handle does nothing and returns false until it is set.
 * Subclasses supply the language tag used to build the recognizer.
 */
package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.framework.core.Event;
import com.google.android.apps.inputmethod.libs.framework.core.IMetricsTimer;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.ime.ISpecialEventHandler;
import com.google.android.apps.inputmethod.libs.hmm.IHmmEngineWrapper;
import com.google.android.libraries.handwriting.base.Stroke;
import com.google.android.libraries.handwriting.classifiers.WordRecognizerJNI;

import java.util.Arrays;

public abstract class HandwritingEventHandler implements ISpecialEventHandler {
  private Context context;
  
  private boolean recognizing;
  private long recognitionId;
  
  public IHmmEngineWrapper hmmEngine;
  private ISpecialEventHandler.Delegate delegate;
  
  private HandwritingRecognizer recognizer;
  
  static {
    NativeLibraries.loadLibraries("hmm");
    NativeLibraries.loadLibraries("handwriting");
  }
  
  public HandwritingEventHandler(final Context context, final ISpecialEventHandler.Delegate delegate) {
    recognizing = false;
    recognitionId = 0L;
    this.context = context;
    PreferenceStore.initialize(context);
    this.delegate = delegate;
  }
  
  /**
   * Opening a recognition while one is still open first logs and cancels the old one, so only one
   * native recognition id is live.
   */
  private final void startRecognition(final PointBuffer pointBuffer) {
    if(recognizing) {
      TimingLogs.log("Previous recognition is not stopped");
      stopRecognition();
    }
    
    recognitionId = recognizer.beginRecognition(pointBuffer.strokes, pointBuffer.pointCount, "");
    recognizing = true;
  }

  /**
   * A second call is a no-op because of the guard, so reset, onDeactivate and close may each call
   * it.
   */
  private final void stopRecognition() {
    if (recognizing) {
      recognizer.cancelRecognition(recognitionId);
      recognitionId = 0L;
      recognizing = false;
    }
  }
  
  @Override
  public boolean handle(final Event ev) {
    // only events carrying exactly one key data are handled
    if(ev.keyData.length != 1)
      return false;
    
    if(hmmEngine == null)
      return false;
    
    // When the delegate refuses more input the event is still reported as handled, so it is
    // consumed without any action.
    if(!delegate.acceptMoreInput())
      return true;
    
    switch(ev.keyData[0].keyCode) {
      // stop the current recognition
      case -10035:
        stopRecognition();
        return true;
        
      // finish composing and stop the current recognition
      case -10037:
        delegate.finishComposing();
        
        stopRecognition();
        
        return true;
        
      // begin a new recognition
      case -10034:
        startRecognition((PointBuffer)ev.keyData[0].data);
        return true;
        
      // recognize the strokes and feed the result to the engine
      case -10023: {
        final PointBuffer pointBuffer = (PointBuffer)ev.keyData[0].data;
        // Whether a recognition was already open is captured before startRecognition below sets
        // the flag, and it decides between NEW and UPDATE. The recognition stays open after
        // endRecognition, so each later stroke event is sent as UPDATE until a stop code or reset.
        final boolean isRecognizing = recognizing;
        
        // Starting a new recognition first finishes any text the engine is still composing.
        if(!recognizing) {
          if(hmmEngine.isComposing())
            delegate.finishComposing();
          
          startRecognition(pointBuffer);
        }
        
        // Times only the stroke feeding and endRecognition; the timer is stopped before the engine
        // call.
        final IMetricsTimer timer = MetricsRegistry.get().startTimer(4);
        
        for(final Stroke stroke : pointBuffer)
          recognizer.addStroke(recognitionId, stroke);

        final long handwritingLatticeNativePointer = recognizer.endRecognition(recognitionId);
        timer.stop();
        
        // The array is handed to the engine call below and then sent to the delegate as the
        // payload of a -10039 key data; every slot starts at -1.
        final int[] additionalInfo = new int[100];
        Arrays.fill(additionalInfo, -1);
        
        final IHmmEngineWrapper.BulkInputOperation operation;
        if(isRecognizing)
          operation = IHmmEngineWrapper.BulkInputOperation.UPDATE;
        else
          operation = IHmmEngineWrapper.BulkInputOperation.NEW;
        
        // The IME delegate is updated only when the engine reports success; the -10039 key data is
        // sent either way.
        if(hmmEngine.bulkInputWithHandwritingLatticeNativePointer(handwritingLatticeNativePointer, operation, additionalInfo))
          delegate.updateImeDelegate();
        
        final KeyData keyData = new KeyData(-10039, null, additionalInfo);
        delegate.sendKeyData(keyData, 0);
        }
        return true;
      
      default:
        return false;
    }
  }
  
  public void reset() {
    stopRecognition();
  }
  
  @Override
  public void onActivate() {
    recognizer = createRecognizer();
  }
  
  @Override
  public void onDeactivate() {
    stopRecognition();
    recognizer = null;
    hmmEngine = null;
  }
  
  public void close() {
    stopRecognition();
    recognizer = null;
    hmmEngine = null;
  }
  
  /**
   * Failures in the resource lookup or the native construction are wrapped in a RuntimeException,
   * so onActivate fails loudly instead of leaving recognizer null.
   */
  private HandwritingRecognizer createRecognizer() {
    try {
      final String resourcesVersion = context.getResources().getString(2131820842);
      final HandwritingConfig config = new HandwritingConfig((byte) 0);
      final String languageTag = getLanguageTag();
      
      return new WordRecognizerJNI(resourcesVersion, languageTag);
    } catch(Exception e) {
      throw new RuntimeException("Failed to create handwriting recognizer", e);
    }
  }
  
  public abstract String getLanguageTag();
  
  public static void logDebug(final String formatString, final String locale, final String url) {
    if(DebugFlags.debugLog) {
      final Object[] logArgs = { formatString, locale, url };
    }
  }
}
