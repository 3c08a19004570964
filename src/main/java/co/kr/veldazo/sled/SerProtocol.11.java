package co.kr.veldazo.sled;

import java.io.File;

class SerProtocol extends BaseProtocol {

	protected boolean updateDynProfileInternal() {
		DebugLog.log(3, false, logTag, "indyUpdateDYNProfile1Internal");

		DynProfileUpdater ud = new DynProfileUpdater(this);

		boolean b3 = ud.beginUpdate();
		boolean b4 = false;
		if (b3) {
			sendMessage(0, 53, 0, null);
			b4 = ud.writeDefaultProfile();
		} else {
			sendMessage(0, 53, -1, null);
		}

		boolean b1 = ud.endUpdate();
		if (b3 && b4 && b1) {
			sendMessage(0, 55, 0, null);
		} else {
			sendMessage(0, 55, -1, null);
		}

		return true;
	}

	protected int updateDynProfile(String path) {
		DebugLog.log(3, false, logTag, "indyUpdateDYNProfile");
		if (!isSledAvailable()) {
			return -1;
		}

		File file = new File(path);
		if (!file.exists()) {
			return -13;
		}

		Thread thread = new Thread() {
			@Override
			public void run() {
				DynProfileUpdater ud = new DynProfileUpdater(SerProtocol.this);

				boolean b3 = ud.beginUpdate();

				setReady(true);

				boolean b4 = false;
				if (b3) {
					sendMessage(0, 53, 0, null);
					b4 = ud.writeProfile(path);
				} else {
					sendMessage(0, 53, -1, null);
				}

				boolean b1 = ud.endUpdate();
				setReady(false);

				if (b3 && b4 && b1) {
					sendDelayedMessage(0, 55, 0, null, 1000L);
				} else {
					sendDelayedMessage(0, 55, -1, null, 1000L);
				}
			}
		};
		thread.setName("indyUpdateDYNProfile");
		thread.start();

		return 0;
	}

	protected int updateOemRegisters() {
		DebugLog.log(3, false, logTag, "");
		if (!isSledAvailable()) {
			return -1;
		}

		Thread thread = new Thread() {
			@Override
			public void run() {
				boolean ok1;
				boolean ok2;
				boolean ok3;

				RFOemRegUtils or = new RFOemRegUtils(SerProtocol.this);

				ok1 = or.writeOemRegBegin();

				setReady(true);

				if (ok1) {
					sendMessage(0, 57, 0, (Object) null);
					ok2 = or.writeLBTAndRFMode4OemReg();
				} else {
					sendMessage(0, 57, -1, (Object) null);
					ok2 = false;
				}

				ok3 = or.writeOemRegEnd();

				getRegSetting2(36);

				setReady(false);

				if (ok1 && ok2 && ok3) {
					sendDelayedMessage(0, 59, 0, null, 1000L);
				} else {
					sendDelayedMessage(0, 59, -1, null, 1000L);
				}
			}
		};
		thread.setName("");
		thread.start();

		return 0;
	}
}
