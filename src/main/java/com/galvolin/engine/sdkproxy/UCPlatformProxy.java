/*
 * Connects the engine to the UC game SDK. The constructor reads the uc_server_id, uc_cp_id and
 * uc_game_id extra attributes, sets orientation, logout listener and login style, and starts SDK
 * init. Init success creates the float button on the main thread and reports completion from a new
 * thread. createManager builds inner proxies for login, payment and the float toolbar. A payment
 * first creates a server order, hands its id to the UC pay call and then reports the outcome back
 * to the server as a state code.
 */
package com.galvolin.engine.sdkproxy;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.galvolin.engine.GalvolinPlatform;
import com.galvolin.engine.GalvolinRunConfig;
import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.engine.manager.AbstractPaymentManager;
import com.galvolin.engine.manager.AbstractToolBarManager;
import com.galvolin.engine.manager.AbstractUserManager;
import com.galvolin.manager.PaymentManager;
import com.galvolin.manager.UserManager;
import com.galvolin.network.CreateOrderRequest;
import com.galvolin.network.TPLoginRequest;
import com.galvolin.network.UpdateOrderRequest;
import com.galvolin.utils.Debug;

import org.json.JSONObject;

public class UCPlatformProxy extends GalvolinPlatform {

	/**
	 * Parsed once in the constructor and reused by every payment, so payments carry the server id
	 * given at init.
	 */
	private int serverId;

	public UCPlatformProxy(GalvolinRunConfig cfg, PlatformInitCompleteCallback callback) {
		super(cfg, callback);

		// This listener ignores every status; doLogout and doSwitchUser later replace it with
		// listeners of their own.
		cn.uc.gamesdk.UCCallbackListener<java.lang.String> logoutListener = new cn.uc.gamesdk.UCCallbackListener<java.lang.String>() {

		    public void callback(int statuscode, java.lang.String data) {
		    	// 登出通知在此不做处理
		    	switch (statuscode) {
					default:
						break;
				}
		    }
		};

        UCOrientation orientation;
        // Any orientation other than landscape, including undefined, falls back to portrait.
        if (cfg.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = UCOrientation.LANDSCAPE;
        } else {
            orientation = UCOrientation.PORTRAIT;
        }

        cn.uc.gamesdk.info.GameParamInfo gpi = new cn.uc.gamesdk.info.GameParamInfo();
        // These parses run before the try block, so a missing or non-numeric attribute throws
        // NumberFormatException straight out of the constructor.
        serverId = Integer.parseInt(cfg.getExtraAttribute("uc_server_id"));
        gpi.setCpId(Integer.parseInt(cfg.getExtraAttribute("uc_cp_id")));
        gpi.setGameId(Integer.parseInt(cfg.getExtraAttribute("uc_game_id")));
        gpi.setServerId(serverId);
        cn.uc.gamesdk.info.FeatureSwitch fs = new cn.uc.gamesdk.info.FeatureSwitch(false, false);
        gpi.setFeatureSwitch(fs);
        try {
            cn.uc.gamesdk.UCGameSDK.defaultSDK().setOrientation(orientation);
            cn.uc.gamesdk.UCGameSDK.defaultSDK().setLogoutNotifyListener(logoutListener);
            cn.uc.gamesdk.UCGameSDK.defaultSDK().setLoginUISwitch(cn.uc.gamesdk.UCLoginFaceType.USE_WIDGET);
            // The constructor returns without waiting for init, which reports through the callback
            // below. The context is cast to Activity, so the run config must carry one.
            cn.uc.gamesdk.UCGameSDK.defaultSDK().initSDK((Activity) cfg.getContext(), UCLogLevel.DEBUG, cfg.isDebug(), gpi, new cn.uc.gamesdk.UCCallbackListener<java.lang.String>() {

                public void callback(int code, java.lang.String msg) {
                    switch (code) {
                        // 初始化成功
                        case 0:
                            final Activity activity = (Activity) GalvolinController.getInstance().getContext();
                            GalvolinController.getInstance().post2MainThread( new Runnable() {
                            	@Override
                            	public void run() {
	                            	try {
	                            		UCGameSDK.defaultSDK().createFloatButton(activity, new cn.uc.gamesdk.UCCallbackListener<java.lang.String>() {
	                            			public void callback(int code, java.lang.String msg) {
	                            			}
	                            		});
	                            	} catch (UCCallbackListenerNullException e) {
	                            		e.printStackTrace();
	                            	} catch (UCFloatButtonCreateException e) {
	                            		e.printStackTrace();
	                            	}
                            	}
                            });

	                        // The completion callback runs on a new thread rather than inside the
	                        // SDK's callback; the null check covers a missing callback.
	                        new Thread(){
	                            public void run() {
	                                if (callback != null) {
	                                	callback.onPlatformInitComplete(0);
	                                }
	                            }
	                        }.start();
                            break;
                        default:
                            // Any non-zero init code reports -2 on the thread that delivered the
                            // SDK callback.
                            callback.onPlatformInitComplete(-2);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            // Any exception from the SDK setup calls becomes a RuntimeException without the cause,
            // which ends construction.
            throw new RuntimeException("Init UC SDK Failed.");
        }
	}

	@Override
	protected void createManager() {
		// The toolbar proxy's constructor posts a float-button creation at once, so building the
		// managers already asks the SDK for a button.
		this.userManager = new UserManagerProxy();
		this.paymentManager = new PaymentManagerProxy();
		this.toolbarManager = new ToolbarManagerProxy();
	}

    @Override
    protected void doExit(final Activity activity) {
        // exitSDK runs on the UI thread. Status -703 leads to notifyCancelExit and -702 to
        // notifyExitSuccess; any other status sends no notice.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                cn.uc.gamesdk.UCGameSDK.defaultSDK().exitSDK(activity, new cn.uc.gamesdk.UCCallbackListener<java.lang.String>() {
                    public void callback(int statuscode, java.lang.String data) {
                        if (-703 == statuscode) {
                            notifyCancelExit();
                        } else if ( -702 == statuscode) {
                            notifyExitSuccess();
                        }
                    }
                });
            }
        });
    }

	private class PaymentManagerProxy extends AbstractPaymentManager {

		/**
		 * The order is created under type "uc", and the UC pay call starts only after the server
		 * returns an order id.
		 */
		@Override
		protected void doPay(final PaymentManager.PaymentRequest request) {
			new CreateOrderRequest("uc", request) {

				@Override
				protected void onCreateOrderSuccess(final String orderId, JSONObject extraData) {
					GalvolinController.getInstance().post2MainThread( new Runnable() {
						public void run() {
							try {

								Debug.w("UC", "onCreateOrderSuccess:" + orderId);
								// Role id, name and level come from UCSupport's static fields and
								// are null if no role data was set beforehand. The server order id
								// goes in as custom info.
								PaymentInfo pInfo = new PaymentInfo();
								pInfo.setAllowContinuousPay(false);
								pInfo.setRoleId(UCSupport.gameRoleId);
								pInfo.setRoleName(UCSupport.gameRoleName);
								pInfo.setGrade(UCSupport.gameRoleLevel);
								pInfo.setAmount(request.getAmount());
								pInfo.setServerId(serverId);
								pInfo.setCustomInfo(orderId);

								// 调用UC支付
								UCGameSDK.defaultSDK().pay(
										getActivityContext(),
										pInfo,
										new UCCallbackListener<OrderInfo>() {
											public void callback(int statusCode, OrderInfo orderInfo) {

												// state starts at 1 and stays 1 for -10 and for any
												// unhandled status. Status 0 gives 3 with a success
												// notice, and -500 gives 2 with a cancel notice. The
												// update below is sent in every case.
												int state = 1;
												if (statusCode == -10) {
													state = 1;
													notifyPayFailed();
												} else if (statusCode == 0) {
													state = 3;
													notifyPaySuccess(orderId, request.getProductId());
												} else if(statusCode == -500){
													state = 2;
													notifyCancelPay();
												}

												// The update's outcome is only logged and does not
												// change what the caller was already told.
												new UpdateOrderRequest(orderId, state) {

													@Override
													protected void onUpdateOrderSuccess() {
														Debug.i("UC-Pay", "onUpdateOrderSuccess");
													}


													@Override
													protected void onUpdateOrderFailed(
															int errorCode,
															String errorMessage) {
														Debug.i("UC-Pay", "onUpdateOrderFailed : " + errorCode);

													}

												}.connect();

											}
										});

							} catch (UCCallbackListenerNullException e) {
								// A listener error reports a pay failure without sending an order
								// update.
								notifyPayFailed();
							}
						}
					});
				}

				@Override
				protected void onCreateOrderFailed(int errorCode,
						String errorMessage) {
					notifyPayFailed();
				}

			}.connect();
		}

		/**
		 * Has an empty body; UC results arrive through the pay callback instead.
		 */
		@Override
		public void notifyActivityPayResult(int responseCode, String orderId, String productId) {
		}

	}

	private class ToolbarManagerProxy extends AbstractToolBarManager {

        /**
         * Captured once at construction, and release sets it to null, so show and hide belong
         * before release.
         */
        private Activity activity;

		public ToolbarManagerProxy() {
            this.activity = getActivityContext();
			GalvolinController.getInstance().post2MainThread( new Runnable() {
				public void run() {
					try {
						Log.e("Float", "Create");
						UCGameSDK.defaultSDK().createFloatButton(activity, new cn.uc.gamesdk.UCCallbackListener<java.lang.String>() {
							public void callback(int code, java.lang.String msg) {
							}
						});
					} catch (UCCallbackListenerNullException e) {
						e.printStackTrace();
					} catch (UCFloatButtonCreateException e) {
						e.printStackTrace();
					}
				}
			});
		}

		@Override
		public void show() {
			GalvolinController.getInstance().post2MainThread( new Runnable() {
				public void run() {
					try {
						// show and hide make the same SDK call with the same 0 and 20 arguments
						// and differ only in the final flag.
						UCGameSDK.defaultSDK().showFloatButton(activity, 0, 20, true);
					} catch (UCCallbackListenerNullException e) {
						Debug.w("UCCallbackListenerNullException");
					}
				}
			});
		}

		@Override
		public void hide() {
			GalvolinController.getInstance().post2MainThread(new Runnable() {
				public void run() {
					try {
						UCGameSDK.defaultSDK().showFloatButton(activity, 0, 20, false);
					} catch (UCCallbackListenerNullException e) {
						Debug.w("UCCallbackListenerNullException");
					}
				}
			});
		}

		@Override
		public void release() {
			UCGameSDK.defaultSDK().destoryFloatButton(activity);
			activity = null;
		}
	}

	private class UserManagerProxy extends AbstractUserManager {

		@Override
		protected void doLogout() {
			try {

				// The listener is installed before logout, so the SDK's logout notice, with any
				// code, ends the engine session through requestLogout.
				UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener<String>() {
					@Override
					public void callback(int code, String msg) {
						GalvolinController.getInstance().getUserSession().requestLogout();
					}
				});

				UCGameSDK.defaultSDK().logout();

			} catch (UCCallbackListenerNullException e) {
				Debug.w(e);
			}
		}

		@Override
		protected void doSwitchUser() {
			try {

				// Same pattern as doLogout, except that the logout notice starts a new login
				// instead of ending the session.
				UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener<String>() {
					@Override
					public void callback(int code, String msg) {
						doLogin();
					}
				});

				UCGameSDK.defaultSDK().logout();

			} catch (UCCallbackListenerNullException e) {
				Debug.w(e);
			}
		}

		@Override
		protected void doGetInfo() {
		}

		@Override
		public void updateGameUserInfo(UserManager.GameUserInfo gameUserInfo) {
			// The base update runs first. An exception in the UC calls below is swallowed and also
			// skips the UCSupport role setters.
			super.updateGameUserInfo(gameUserInfo);

			try {

				JSONObject jsonExData = new JSONObject();

				jsonExData.put("roleId", gameUserInfo.getUserId());
				jsonExData.put("roleName", gameUserInfo.getUsername());
				jsonExData.put("roleLevel", String.valueOf(gameUserInfo.getUserLevel()));
				jsonExData.put("zoneId", gameUserInfo.getServerNumId());
				jsonExData.put("zoneName", gameUserInfo.getServerName());

				Log.e("UpdateInfo", gameUserInfo.getServerNumId() + gameUserInfo.getServerName());

				// 提交扩展数据
				UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);

				// 通知服务器变更
				UCGameSDK.defaultSDK().notifyZone(gameUserInfo.getServerName(), gameUserInfo.getUserId(), gameUserInfo.getUsername());

				// Stored in UCSupport so later payments carry this role.
				UCSupport.setGameRoleId(gameUserInfo.getUserId());
				UCSupport.setGameRoleLevel(String.valueOf(gameUserInfo.getUserLevel()));
				UCSupport.setGameRoleName(gameUserInfo.getUsername());

			} catch (Exception e) {
			}

		}

		@Override
		protected void requestAutoLogin() {
			doLogin();
		}

		/**
		 * Lets only the first login callback through; doLogin resets it to false on each attempt.
		 */
		private boolean alreadyReturn;

		@Override
		protected void doLogin() {
			alreadyReturn = false;
			GalvolinController.getInstance().post2MainThread( new Runnable() {
				public void run() {
					try {
						UCGameSDK.defaultSDK().login(getActivityContext(), new UCCallbackListener<String>() {
							public void callback(int code, String msg) {
								if (!alreadyReturn) {
									alreadyReturn = true;

									if (code == 0) {
										// After a UC login with code 0, the SDK session id goes to
										// the server under type "uc". The server's user id and
										// token are then passed to the controller.
										new TPLoginRequest("uc", UCGameSDK.defaultSDK().getSid(), null) {
											@Override
											protected void onLoginFailed(String errorMessage) {
												notifyLoginFailed();
											}

											@Override
											protected void onLoginSuccess(String userId,
																		  String displayName,
																		  String loginToken,
																		  String tpName,
																		  String tpUserId) {
												GalvolinController.getInstance().notifyTokenLoginSuccess(userId, displayName, loginToken, tpName, tpUserId);
											}
										}.connect();
									} else if (code == -600) {
										notifyLoginCancel();
									} else if (code == -10) {
										notifyLoginFailed();
									} else {
										notifyLoginFailed();
									}
								}
							}
						});
					} catch (UCCallbackListenerNullException e) {
						notifyLoginFailed();
					}
				}
			});

		}

	}
}
