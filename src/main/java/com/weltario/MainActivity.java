/*
 * Builds the app's home screen and runs the short account and insurance flows started from it.
 * onCreate sets up the shared App helpers, the Bluetooth printer handle, the toolbar and a grid of
 * service categories. The grid shows only categories for which SvMaster reports providers. Tapping
 * a tile opens the matching recharge or bill dialog fragment, and each server call uses the same
 * HttpTask callback pattern: the loading indicator is shown in onBefore, hidden in onComplete, and
 * onSuccess branches on a null response, success or error. The vehicle insurance purchase chains
 * four steps: vehicle types, then plans, then a data form, then a receipt that can be printed.
 */
package com.weltario;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.weltario.dialog.InputDialog;
import com.weltario.fmlib.blutu.BTooth;
import com.weltario.printer.PrinterRecargaSeguro;
import com.weltario.printer.PrinterTest;
import com.weltario.recargas.RecargaDataDialogFragment;
import com.weltario.recargas.RecargaFacturaDialogFragment;
import com.weltario.recargas.RecargaLuzpreDialogFragment;
import com.weltario.recargas.RecargaMoncashDialogFragment;
import com.weltario.recargas.RecargaPhoneDialogFragment;
import com.weltario.recargas.RecargaReporteDialogFragment;
import com.weltario.recargas.SvMaster;
import com.weltario.server.HttpTask;
import com.weltario.server.Update;
import com.weltario.util.App;
import com.weltario.util.Filter;
import com.weltario.util.Loading;
import com.weltario.util.Log;
import com.weltario.util.Notify;
import com.weltario.util.Permisos;
import com.weltario.util.Response;
import com.weltario.util.Sound;
import com.weltario.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

	/**
	 * Printer connection shared by the whole class. It is assigned in onCreate from
	 * App.Bluetooth() and then used by onPause, onResume and the permission callback, so those
	 * paths expect onCreate to have run first.
	 */
	public static BTooth bluetooth;
	/**
	 * Starts this screen from another activity and finishes the caller. CLEAR_TOP with NEW_TASK
	 * removes any activities above an existing MainActivity, so the caller cannot be returned to
	 * with Back.
	 */
	public static void open(AppCompatActivity act) {
		Intent i = new Intent(act, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		act.startActivity(i);
		act.finish();
	}
	public Toolbar toolbar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// App.startBluetooth runs before App.Bluetooth() is read, so the static field gets the
		// instance set up in this call. initToolbar runs before the options menu is built on the
		// toolbar.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		App.init(this);
		InputDialog.init(this);
		App.startBluetooth(this);
		bluetooth = App.Bluetooth();
		initToolbar();
		initComponent();

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// The print entry's icon is set by App.setMenuIconPrinter, which may reflect the printer's
		// state.
		getMenuInflater().inflate(R.menu.menu_home, menu);

		MenuItem item = menu.findItem(R.id.op_print);
		App.setMenuIconPrinter(item);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// When Bluetooth permission is still needed, tapping print only asks for it; the
		// permission callback below then opens the device dialog instead of printing.
		if(item.getItemId() == R.id.op_print){
			if(Permisos.needBluetooth()){
				Permisos.requestBluetooth();
			}else{
				// The test page prints only when App.isPrinterReady() returns true; otherwise
				// nothing is done here.
				if(App.isPrinterReady()){
					new PrinterTest().print();
				}
			}
		} else if(item.getItemId() == R.id.op_cuadre){
			requestBalance();
		} else if(item.getItemId() == R.id.op_update) {
			Update.confirm();
		} else if (item.getItemId() == R.id.op_estatus) {
			showDialogEstatus();
		} else {
			// Any id not matched above opens About. Because home-as-up is enabled in initToolbar,
			// a tap on the toolbar's navigation icon also arrives here.
			AboutActivity.open();
		}


		// Returns the superclass result for every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		Log.d("onRequestPermissionsResult()");
		// 102: bluetooth permission request
		if(requestCode == 102){
			// Only the first grant result is checked. An empty array (for example, a cancelled
			// request) counts as a denial, so no dialog opens.
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				bluetooth.showDialog();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	public final void initToolbar() {
		toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_menu);
		// Tints the menu icon with SRC_ATOP so it shows in indigo on the white system bar set
		// below.
		toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.indigo_500), PorterDuff.Mode.SRC_ATOP);
		setSupportActionBar(toolbar);

		// Shows the navigation icon as an action bar item, which routes its taps through
		// onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Tools.setSystemBarColor(this, android.R.color.white);
		Tools.setSystemBarLight(this);
	}

	public final void initComponent() {
		/* BOTTOM NAVIGATION */
		BottomNavigationView navigation = findViewById(R.id.bottomNavigation);
		// Returns true for every item, including ones with no branch, so the bar always marks the
		// tapped item as selected.
		navigation.setOnItemSelectedListener(item -> {
			if(item.getItemId() == R.id.op_reportes){
				RecargaReporteDialogFragment fragment = new RecargaReporteDialogFragment();
				fragment.show(App.getActivity().getSupportFragmentManager(), fragment.getTag());
			} else if (item.getItemId() == R.id.op_printer) {
				if (Permisos.needBluetooth()) {
					Permisos.requestBluetooth();
				} else {
					App.Bluetooth().showDialog();
				}
			} else if (item.getItemId() == R.id.op_cuenta) {
				showDialogPassword();
			} else if (item.getItemId() == R.id.op_balance) {
				requestSaldo();
			}

			return true;
		});

		/* RECYCLER COMPANY */
		List<CategoryItem> items = new ArrayList<>();
		// Each tile is added only when its provider group is non-empty, and the order of these
		// checks sets the order of tiles in the grid. Cuba, Venezuela and Colombia use SvMaster's
		// own checks, not provider counts.
		if (SvMaster.getProviders("recargas").size() > 0) items.add(new CategoryItem("RECARGA TELEFONICA", R.drawable.ic_recharge));
		if (SvMaster.hasCuba()) items.add(new CategoryItem("RECARGAS CUBA", R.drawable.pais_cuba));
		if (SvMaster.hasVenezuela()) items.add(new CategoryItem("RECARGAS VENEZUELA", R.drawable.pais_venezuela));
		if (SvMaster.hasColombia()) items.add(new CategoryItem("RECARGAS COLOMBIA", R.drawable.pais_colombia));
		if (SvMaster.getProviders("paquetitos").size() > 0) items.add(new CategoryItem("RECARGA DE INTERNET", R.drawable.ic_mobile_data));
		if (SvMaster.getProviders("postpago").size() > 0) items.add(new CategoryItem("PLANES POSTPAGO", R.drawable.ic_payment));
		if (SvMaster.getProviders("agua").size() > 0) items.add(new CategoryItem("FACTURAS DE AGUA", R.drawable.ic_water));
		if (SvMaster.getProviders("luz").size() > 0) items.add(new CategoryItem("FACTURAS DE ELECTRICIDAD", R.drawable.ic_light));
		if (SvMaster.getProviders("luzpre").size() > 0) items.add(new CategoryItem("RECARGAR LUZ PREPAGO", R.drawable.electricity_bill));


		if (SvMaster.getProviders("cable").size() > 0) items.add(new CategoryItem("FACTURAS DE TELECABLE", R.drawable.ic_telecable));
		if (SvMaster.getProviders("asdn").size() > 0) items.add(new CategoryItem("DESECHOS SOLIDOS", R.drawable.recycling));
		if (SvMaster.getProviders("facturas").size() > 0) items.add(new CategoryItem("OTROS PAGOS", R.drawable.ic_bill));
		if (SvMaster.getProviders("seguros").size() > 0) items.add(new CategoryItem("COMPRA DE SEGUROS", R.drawable.ic_car_insurance));

		if (SvMaster.getProviders("pasorapido").size() > 0) items.add(new CategoryItem("RECARGAS DE PASORAPIDO", R.drawable.ic_fastcar));
		if (SvMaster.getProviders("money").size() > 0) items.add(new CategoryItem("ENVIO DE REMESAS", R.drawable.remesas));
		RecyclerView recyclerViewCompany = findViewById(R.id.recyclerView);
		// The column count comes from Tools.getGridSpanCount with a 150dp dimension, so wider
		// screens get more columns.
		recyclerViewCompany.setLayoutManager(new GridLayoutManager(this, Tools.getGridSpanCount(this, R.dimen.dp_150)));
		recyclerViewCompany.setHasFixedSize(true);
		CategoryAdapter adapter = new CategoryAdapter(items);
		recyclerViewCompany.setAdapter(adapter);

		// Tiles are told apart by their icon resource id, not their title. Each category therefore
		// needs a distinct drawable, and each branch must use the same provider key as the
		// matching check above. Otherwise a tile opens the wrong list or does nothing.
		adapter.setOnItemClickListener((view, item, position) -> {
			FragmentManager fragmentManager = App.getActivity().getSupportFragmentManager();

			if (item.getIcon() == R.drawable.ic_recharge) {
				RecargaPhoneDialogFragment fragment = new RecargaPhoneDialogFragment();
				fragment.setTitle(item.getName());
				fragment.setProviders(SvMaster.getProviders("recargas"));
				fragment.show(fragmentManager, fragment.getTag());
			} else if (item.getIcon() == R.drawable.pais_cuba) {
				RecargaPhoneDialogFragment fragment = new RecargaPhoneDialogFragment();
				fragment.setTitle(item.getName());
				fragment.setProviders(SvMaster.getProviders("cuba"));
				fragment.show(fragmentManager, fragment.getTag());
			} else if (item.getIcon() == R.drawable.pais_venezuela) {
				RecargaPhoneDialogFragment fragment = new RecargaPhoneDialogFragment();
				fragment.setTitle(item.getName());
				fragment.setProviders(SvMaster.getProviders("venezuela"));
				fragment.show(fragmentManager, fragment.getTag());
			} else if (item.getIcon() == R.drawable.pais_colombia) {
				RecargaPhoneDialogFragment fragment = new RecargaPhoneDialogFragment();
				fragment.setTitle(item.getName());
				fragment.setProviders(SvMaster.getProviders("colombia"));
				fragment.show(fragmentManager, fragment.getTag());
			} else if (item.getIcon() == R.drawable.ic_mobile_data) {
				RecargaDataDialogFragment fragment = new RecargaDataDialogFragment();
				fragment.setTitle(item.getName());
				fragment.setProviders(SvMaster.getProviders("paquetitos"));
				fragment.show(fragmentManager, fragment.getTag());} else if (item.getIcon() == R.drawable.ic_payment) {
				RecargaFacturaDialogFragment fragment = new RecargaFacturaDialogFragment();
				fragment.setTitle(item.getName());
				fragment.setProviders(SvMaster.getProviders("postpago"));
				fragment.show(fragmentManager, fragment.getTag());
			} else if (item.getIcon() == R.drawable.ic_water) {
				RecargaFacturaDialogFragment fragment = new RecargaFacturaDialogFragment();
				fragment.setTitle(item.getName());
				fragment.setProviders(SvMaster.getProviders("agua"));
				fragment.show(fragmentManager, fragment.getTag());
			} else if (item.getIcon() == R.drawable.ic_light) {
				RecargaFacturaDialogFragment fragment = new RecargaFacturaDialogFragment();
				fragment.setTitle(item.getName());
				fragment.setProviders(SvMaster.getProviders("luz"));
				fragment.show(fragmentManager, fragment.getTag());

			} else if (item.getIcon() == R.drawable.electricity_bill) {
				RecargaLuzpreDialogFragment fragment = new RecargaLuzpreDialogFragment();
				fragment.setTitle(item.getName());
				fragment.setProviders(SvMaster.getProviders("luzpre"));
				fragment.show(fragmentManager, fragment.getTag());
			} else if (item.getIcon() == R.drawable.ic_telecable) {
				RecargaFacturaDialogFragment fragment = new RecargaFacturaDialogFragment();
				fragment.setTitle(item.getName());
				fragment.setProviders(SvMaster.getProviders("cable"));
				fragment.show(fragmentManager, fragment.getTag());
			} else if (item.getIcon() == R.drawable.recycling) {
				RecargaFacturaDialogFragment fragment = new RecargaFacturaDialogFragment();
				fragment.setTitle(item.getName());
				fragment.setProviders(SvMaster.getProviders("asdn"));
				fragment.show(fragmentManager, fragment.getTag());
			} else if (item.getIcon() == R.drawable.ic_bill) {
				RecargaFacturaDialogFragment fragment = new RecargaFacturaDialogFragment();
				fragment.setTitle(item.getName());
				fragment.setProviders(SvMaster.getProviders("facturas"));
				fragment.show(fragmentManager, fragment.getTag());
			} else if (item.getIcon() == R.drawable.ic_car_insurance) {
				// Insurance does not use a fragment; it starts the four-step vehicle insurance
				// chain with a network request.
				showDialogSeguroVehiculo();
			} else if (item.getIcon() == R.drawable.ic_fastcar) {
				RecargaPhoneDialogFragment fragment = new RecargaPhoneDialogFragment();
				fragment.setTitle(item.getName());
				fragment.setProviders(SvMaster.getProviders("pasorapido"));
				fragment.show(fragmentManager, fragment.getTag());
			} else if (item.getIcon() == R.drawable.remesas) {
				RecargaMoncashDialogFragment fragment = new RecargaMoncashDialogFragment();
				fragment.setTitle(item.getName());
				fragment.setProviders(SvMaster.getProviders("money"));
				fragment.show(fragmentManager, fragment.getTag());
			}
		});
	}
	/**
	 * Fetches the current balance and shows it in a cancellable dialog. It is static and builds
	 * its dialog from App.getActivity(), so it can be called without a MainActivity instance.
	 */
	public static void requestSaldo(){
		new HttpTask(App.urlSaldo(), null, new HttpTask.Callback(){
			@Override
			public void onBefore(){
				Loading.start();
			}
			@Override
			public void onComplete(){
				Loading.stop();
			}
			@Override
			public void onSuccess(Response response){
				// A null response means the reply could not be processed and gets the generic
				// error. A response without success shows the server's error text as a
				// notification, not a dialog.
				if(response.isNull()){
					Notify.error(App.getString(R.string.error_processing_data));
				} else if (response.isSuccess()){
					Dialog dialog = new Dialog(App.getActivity());
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.recarga_balance);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					dialog.setCancelable(true);
					dialog.findViewById(R.id.btn_close).setOnClickListener(v -> dialog.dismiss());
					((TextView) dialog.findViewById(R.id.edt_balance)).setText(response.get("balance"));
					dialog.show();
				} else {
					Notify.error(response.getError());
				}
			}
		}).start();
	}
	/**
	 * Fetches the settlement figures (previous, sales, commission, balance) and shows them in one
	 * dialog. The flow matches requestSaldo except for the layout and fields.
	 */
	public static void requestBalance() {
		new HttpTask(App.urlCuadre(), null, new HttpTask.Callback(){
			@Override
			public void onBefore(){
				Loading.start();
			}
			@Override
			public void onComplete(){
				Loading.stop();
			}
			@Override
			public void onSuccess(Response response){
				if(response.isNull()){
					Notify.error(App.getString(R.string.error_processing_data));
				} else if (response.isSuccess()){
					Dialog dialog = new Dialog(App.getActivity());
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.recarga_cuadre);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					dialog.setCancelable(true);
					dialog.findViewById(R.id.btn_close).setOnClickListener(v -> dialog.dismiss());
					((TextView) dialog.findViewById(R.id.txv_anterior)).setText(response.get("anterior"));
					((TextView) dialog.findViewById(R.id.txv_ventas)).setText(response.get("ventas"));
					((TextView) dialog.findViewById(R.id.txv_comision)).setText(response.get("comision"));
					((TextView) dialog.findViewById(R.id.txv_balance)).setText(response.get("balance"));
					dialog.show();
				} else {
					Notify.error(response.getError());
				}
			}
		}).start();
	}
	/**
	 * First step of the insurance purchase: it loads vehicle types and lets the user pick one.
	 * Errors here appear in a dialog (Notify.dialogError), not a short notification.
	 */
	public static void showDialogSeguroVehiculo(){
		Map<String, String> params = new HashMap<>();
		new HttpTask(App.urlSeguroVTypes(), params, new HttpTask.Callback(){
			@Override
			public void onBefore(){
				Loading.start();
			}
			@Override
			public void onComplete(){
				Loading.stop();
			}
			@Override
			public void onSuccess(Response response){
				if(response.isNull()){
					Notify.error(App.getString(R.string.error_processing_data));
				} else if(response.isSuccess()) {
					// itemsK and itemsV are filled in the same loop, so position i in either list
					// and in tipos refers to the same vehicle type.
					List<Map<String, String>> tipos = response.listMap("types");
					List<String> itemsK = new ArrayList<>();
					List<String> itemsV = new ArrayList<>();
					for (Map<String, String> item : tipos) {
						itemsK.add(item.get("tipo_veh"));
						itemsV.add(item.get("nombre"));
					}
					// The chosen position indexes back into tipos, and the full map is passed on.
					// itemKey is only logged.
					InputDialog.list(itemsV, pos -> {
						String itemKey = itemsK.get(pos);
						Log.w("itemKey:" + itemKey);

					showDialogSeguroPlans(tipos.get(pos));
				});
				} else {
					Notify.dialogError(response.getError());
				}
			}
		}).start();
	}
	/**
	 * Second step: it sends the chosen vehicle's tipo_veh and lists the plans returned. The map is
	 * raw, so each value is cast to String.
	 */
	public static void showDialogSeguroPlans(Map vehiculo) {
		Map<String, String> params = new HashMap<>();
		params.put("tipo_veh", (String) vehiculo.get("tipo_veh"));
		new HttpTask(App.urlSeguroPlans(), params, new HttpTask.Callback(){
			@Override
			public void onBefore(){
				Loading.start();
			}
			@Override
			public void onComplete(){
				Loading.stop();
			}
			@Override
			public void onSuccess(Response response){
				if(response.isNull()){
					Notify.error(App.getString(R.string.error_processing_data));
				} else if(response.isSuccess()) {
					List<Map<String, String>> planes = response.listMap("plans");
					List<String> itemsK = new ArrayList<>();
					List<String> itemsV = new ArrayList<>();
					for (Map<String, String> item : planes) {
						itemsK.add(item.get("plan"));
						// Label example: descrip "Basic" and precio "25" show as "Basic ($25)".
						itemsV.add(item.get("descrip") + " ($" + item.get("precio") + ")");
					}
					InputDialog.list(itemsV, pos -> {
						Map<String, String> plan = planes.get(pos);
						// Stores the vehicle name in the same map that planes.get(pos) returns, so
						// the form in the next step can show it without another request.
						plan.put("name_veh", (String) vehiculo.get("nombre"));
						showDialogSeguroNew(planes.get(pos));
					});
				} else {
					Notify.dialogError(response.getError());
				}
			}
		}).start();
	}

	/**
	 * Third step: a form for phone, ID number and chassis. It shows the chosen vehicle and plan,
	 * and it needs a plan map holding name_veh, descrip, vigencia, tipo_veh and precio.
	 */
	public static void showDialogSeguroNew(Map plan) {
		Dialog dialogNew = new Dialog(App.getActivity());
		dialogNew.setCancelable(true);
		dialogNew.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogNew.setContentView(R.layout.recarga_seguro_dialog_new);
		dialogNew.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogNew.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		((TextView) dialogNew.findViewById(R.id.txv_vehiculo)).setText((String)plan.get("name_veh"));
		((TextView) dialogNew.findViewById(R.id.txv_plan)).setText((String)plan.get("descrip"));
		TextInputEditText edt_telefono = dialogNew.findViewById(R.id.edt_telefono);
		TextInputEditText edt_cedula = dialogNew.findViewById(R.id.edt_cedula);
		TextInputEditText edt_chasis = dialogNew.findViewById(R.id.edt_chasis);
		// Formats the phone as digits are typed. The rewritten text fires this watcher again, and
		// the comparison with inputValueModel stops the loop once the digit string stops changing.
		edt_telefono.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable e) {
				String newValue = Filter.number(e.toString());
				// Only the first 10 digits are used in the full format. For example, "8095551234"
				// becomes "(809) 555-1234", "80955" becomes "(809) 55", and fewer than 3 digits
				// are left as typed.
				int len = newValue.length();
				if (len >= 10) {
					len = 10;
				}
				// inputValueModel is a static field shared with the ID number watcher and every
				// open form, so a value stored by one field is what the other compares against.
				if (!newValue.equals(inputValueModel)) {
					inputValueModel = newValue;
					if (len >= 6) {
						String ans = "(" + newValue.substring(0, 3) + ") " + newValue.substring(3, 6) + "-" + newValue.substring(6, len);
						edt_telefono.setText(ans);
						// Moves the cursor to the end, since setText would otherwise leave it at
						// the start.
						edt_telefono.setSelection(edt_telefono.getText().length());
					} else if (len >= 3) {
						String ans = "(" + newValue.substring(0, 3) + ") " + newValue.substring(3);
						edt_telefono.setText(ans);
						edt_telefono.setSelection(edt_telefono.getText().length());
					}
				}
			}
		});
		edt_telefono.requestFocus();
		// Formats the ID number the same way, using at most 11 digits.
		edt_cedula.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable e) {
				String newValue = Filter.number(e.toString());
				int len = newValue.length();
				if (len >= 11) {
					len = 11;
				}
				if (!newValue.equals(inputValueModel)) {
					inputValueModel = newValue;
					if (len >= 10) {
						// For example, "00112345678" becomes "001-1234567-8". With exactly 10
						// digits the last part is empty, giving "001-1234567-".
						String ans = newValue.substring(0, 3) + "-" + newValue.substring(3, 10) + "-" + newValue.substring(10, len);
						edt_cedula.setText(ans);
						edt_cedula.setSelection(edt_cedula.getText().length());
					} else if (len >= 3) {
						// From 3 to 9 digits, only the first dash is added: "00112" becomes
						// "001-12".
						String ans = newValue.substring(0, 3) + "-" + newValue.substring(3);
						edt_cedula.setText(ans);
						edt_cedula.setSelection(edt_cedula.getText().length());
					}
				}
			}
		});

		// Each empty field takes focus in order (phone, ID number, chassis) and stops the submit.
		// The values sent are the displayed text, so phone and ID number include the brackets,
		// spaces and dashes added by the watchers.
		dialogNew.findViewById(R.id.btn_ok).setOnClickListener(v -> {
			String telefono = edt_telefono.getText().toString();
			String cedula = edt_cedula.getText().toString();
			String chasis = edt_chasis.getText().toString();
			if (telefono.isEmpty()) {
				edt_telefono.requestFocus();
				return;
			} else if (cedula.isEmpty()) {
				edt_cedula.requestFocus();
				return;
			} else if (chasis.isEmpty()) {
				edt_chasis.requestFocus();
				return;
			} else {
				Map<String, String> params = new HashMap<>();
				params.put("chassis", chasis);
				params.put("phone", telefono);
				params.put("document", cedula);
				// Term, vehicle type and price come from the plan map chosen in the second step,
				// not from the form.
				params.put("vigency", (String)plan.get("vigencia"));
				params.put("vehicle_type", (String)plan.get("tipo_veh"));
				params.put("precio", (String)plan.get("precio"));
				new HttpTask(App.urlSeguroNew(), params, new HttpTask.Callback(){
					@Override
					public void onBefore(){
						Loading.start();
					}
					@Override
					public void onComplete(){
						Loading.stop();
					}
					@Override
					public void onSuccess(Response response){
						if(response.isNull()){
							Notify.error(App.getString(R.string.error_processing_data));
						} else if(response.isSuccess()) {
							// The form closes only on success, so after an error the user can
							// correct the fields and send again.
							dialogNew.dismiss();
							Sound.recargaSuccess();
							showDialogSeguroSucess(response, chasis, telefono, cedula);
						} else {
							Notify.dialogError(response.getError());
						}
					}
				}).start();
			}
		});
		dialogNew.show();
	}
	/**
	 * Final step: shows the policy details from the response and the form values, with an optional
	 * printout.
	 */
	public static void showDialogSeguroSucess(Response response, String chasis, String telefono, String cedula) {
		Dialog dialog = new Dialog(App.getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.recarga_seguro_dialog_success);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(true);
		((TextView) dialog.findViewById(R.id.txv_marbete)).setText(response.get("marbete"));
		((TextView) dialog.findViewById(R.id.txv_precio)).setText(response.get("monto"));
		((TextView) dialog.findViewById(R.id.txv_auth)).setText(response.get("auth_code"));
		((TextView) dialog.findViewById(R.id.txv_desde)).setText(response.get("fecha_desde"));
		((TextView) dialog.findViewById(R.id.txv_hasta)).setText(response.get("fecha_hasta"));
		((TextView) dialog.findViewById(R.id.txv_telefono)).setText(telefono);
		((TextView) dialog.findViewById(R.id.txv_cedula)).setText(cedula);
		((TextView) dialog.findViewById(R.id.txv_chasis)).setText(chasis);



		dialog.findViewById(R.id.btn_print).setOnClickListener(view -> {
			// Printing is skipped when App.isPrinterReady() is false. The receipt is built from
			// the same response fields the dialog shows.
			if (!App.isPrinterReady()) return;
			new PrinterRecargaSeguro(response.get("auth_code"), response.get("marbete"), response.get("monto"), response.get("fecha_desde"), response.get("fecha_hasta"), telefono, cedula,  chasis ).print();
		});


		dialog.show();

	}

	/**
	 * Change-password dialog. All three fields must be non-empty. The client does no other check;
	 * it sends current, new and confirmation and shows the server's result.
	 */
	public static void showDialogPassword() {

		Dialog dialog = new Dialog(App.getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_change_password);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(true);

		EditText edt_clave_nueva = dialog.findViewById(R.id.edt_clave_nueva);
		EditText edt_clave_actual = dialog.findViewById(R.id.edt_clave_actual);
		EditText edt_clave_confirm = dialog.findViewById(R.id.edt_clave_confirm);

		dialog.findViewById(R.id.btn_close).setOnClickListener(v -> dialog.dismiss());
		dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> {

			String pass_actual = edt_clave_actual.getText().toString();
			String pass_new = edt_clave_nueva.getText().toString();
			String pass_confirm = edt_clave_confirm.getText().toString();

			if (pass_actual.isEmpty()) {
				edt_clave_actual.requestFocus();
				return;
			}

			if (pass_new.isEmpty()) {
				edt_clave_nueva.requestFocus();
				return;
			}

			if (pass_confirm.isEmpty()) {
				edt_clave_confirm.requestFocus();
				return;
			}
			Map<String, String> params = new HashMap<>();
			params.put("pass_n", pass_new);
			params.put("pass_a", pass_actual);
			params.put("pass_c", pass_confirm);

			new HttpTask(App.urlPassword(), params, new HttpTask.Callback(){
				@Override
				public void onBefore(){
					Loading.start();
				}
				@Override
				public void onComplete(){
					Loading.stop();
				}
				@Override
				public void onSuccess(Response response){
					if (response.isNull()) {
						Notify.error(App.getString(R.string.error_processing_data));
					} else if (response.isSuccess()) {
						// The dialog closes only on success; on failure it stays open with what
						// the user typed.
						response.showSuccess();
						dialog.dismiss();
					} else {
						response.showError();
					}
				}
			}).start();

		});

		dialog.show();
		// Focus is requested after show() so the soft keyboard, set to appear, opens on the
		// current-password field.
		edt_clave_actual.requestFocus();

	}

	/**
	 * Last digit string seen by the phone and ID number watchers in showDialogSeguroNew. It keeps
	 * its value between dialogs because it is static.
	 */
	public static String inputValueModel = "";

	/**
	 * Builds the list of status checks offered. Right now the only entry is "Remesa", added when
	 * money providers exist.
	 */
	public static void showDialogEstatus() {
		List<String> items = new ArrayList<>();
		if (SvMaster.getProviders("money").size() > 0) items.add("Remesa");
		// The tapped position is ignored, and every choice opens the remittance status dialog.
		InputDialog.list(items, position -> showDialogEstatusRemesa());
	}
	public static void showDialogEstatusRemesa() {
		Dialog dialog = new Dialog(App.getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_estatus_remesa);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(true);

		EditText edt_codigo = dialog.findViewById(R.id.edt_codigo);

		dialog.findViewById(R.id.btn_close).setOnClickListener(v -> dialog.dismiss());
		dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> {

			// The code is trimmed before the empty check, so a code of only spaces counts as
			// empty.
			String codigo = edt_codigo.getText().toString().trim();

			if (codigo.isEmpty()) {
				edt_codigo.requestFocus();
				return;
			}
			Map<String, String> params = new HashMap<>();
			params.put("authcode", codigo);

			new HttpTask(App.urlMoneyEstatus(), params, new HttpTask.Callback(){
				@Override
				public void onBefore(){
					Loading.start();
				}
				@Override
				public void onComplete(){
					Loading.stop();
				}
				@Override
				public void onSuccess(Response response){
					if (response.isNull()) {
						Notify.error(App.getString(R.string.error_processing_data));
					} else if (response.isSuccess()) {
						response.showSuccess();
						// As in the password dialog, the dialog closes only on success; after an
						// error it stays open for another try.
						dialog.dismiss();
					} else {
						response.showError();
					}
				}
			}).start();

		});

		dialog.show();
		edt_codigo.requestFocus();
	}
	// CLOSE METHODS
	@Override
	public void onPause(){
		Log.w("Main.onPause()");
		super.onPause();
		// The printer link is dropped only when Bluetooth permission is already granted, which
		// mirrors the condition in onResume.
		if(!Permisos.needBluetooth()){
			bluetooth.disconnect();
		}
	}
	@Override
	public void onResume(){
		Log.w("Main.onResume()");
		super.onResume();
		if(!Permisos.needBluetooth()){
			// Reconnects to the printer App.getPrinter() returns each time the screen returns to
			// the foreground, which pairs with the disconnect in onPause.
			bluetooth.connect(App.getPrinter());
		}
	}
	@Override
	public void onDestroy(){
		// Only calls the superclass; the static bluetooth field and inputValueModel keep their
		// values after the activity is destroyed.
		super.onDestroy();
	}
}
