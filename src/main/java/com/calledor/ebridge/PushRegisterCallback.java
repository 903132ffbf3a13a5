/*
 * An intro-step callback that holds an IntroHandler and a DeviceMessageRepo, and on completion
 * passes both to IntroHandler.callHandleDeviceMessage.
 */
package com.calledor.ebridge;

import kr.dravitro.webviewlibrary.net.RetrofitRepo.DeviceMessageRepo;

public final class PushRegisterCallback
  implements callback.IntroStepCallback
{
  public final IntroActivity.IntroHandler introHandler;
  public final DeviceMessageRepo deviceMessageRepo;
  
  public PushRegisterCallback(IntroActivity.IntroHandler introHandler, DeviceMessageRepo deviceMessageRepo)
  {
    this.introHandler = introHandler;
    this.deviceMessageRepo = deviceMessageRepo;
  }
  
  @Override
  public final void onComplete()
  {
    IntroActivity.IntroHandler.callHandleDeviceMessage(this.introHandler, this.deviceMessageRepo);
  }
}
