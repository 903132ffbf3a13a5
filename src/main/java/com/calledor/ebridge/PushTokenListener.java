/*
 * Implements d_2 and keeps an IntroHandler and a DeviceMessageRepo; when its method a receives an
 * i_2 result, it hands the handler, the repo and that result to IntroHandler.callRegisterPushId.
 */
package com.calledor.ebridge;

import kr.dravitro.webviewlibrary.net.RetrofitRepo.DeviceMessageRepo;

import v2.d_2;
import v2.i_2;

public final class PushTokenListener
  implements d_2
{
  public final IntroActivity.IntroHandler introHandler;
  public final DeviceMessageRepo deviceMessageRepo;
  
  public PushTokenListener(IntroActivity.IntroHandler introHandler, DeviceMessageRepo deviceMessageRepo)
  {
    this.introHandler = introHandler;
    this.deviceMessageRepo = deviceMessageRepo;
  }
  
  @Override
  public final void a(i_2 result)
  {
    IntroActivity.IntroHandler.callRegisterPushId(this.introHandler, this.deviceMessageRepo, result);
  }
}
