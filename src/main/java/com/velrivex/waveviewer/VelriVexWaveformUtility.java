/*
 * Parses a binary waveform recording: a 512-byte header of ASCII fields at fixed byte offsets,
 * followed by rows of 32-bit little-endian integer samples. importFile reads the header first,
 * buffers every sample row in memory, and then splits the rows into one array per channel. It
 * fills the caller's WaveformGroup with start and end times, one GPS position, the sensor ID and
 * one TraceData per channel. It returns the channel count, or 0 for a directory, a failed sample
 * row or an I/O error.
 */
package com.velrivex.waveviewer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VelriVexWaveformUtility{

	/**
	 * Codes written to Header.rec_component. A three-channel file maps its channels to EW, NS and
	 * UD in that order. Any other channel count marks every trace as UD.
	 */
	static final int COMPONENT_ALL = 0;
	static final int COMPONENT_NS = 1;
	static final int COMPONENT_EW = 2;
	static final int COMPONENT_UD = 3;
	
	/**
	 * Changes oWD in place and appends to its GPSs and Traces lists, so importing two files into
	 * one group collects both files' traces. A header field that is not a number throws
	 * NumberFormatException, which the IOException handlers below do not catch.
	 */
	public int importFile(String filePath, WaveformGroup oWD){

		File file = new File(filePath);
		if(file.isDirectory())
			return 0;

		List<Double[]> oAllData = new ArrayList<Double[]>();
		// read and open binary file
		try(BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file))) {
			byte[] Buffer = new byte[512];
			// Sample rows are read from wherever this call leaves the stream, so after a full
			// 512-byte read they start at byte 512.
			inputStream.read(Buffer, 0, Buffer.length);

			// file format code (not checked)
			byte[] sCheckBuf = new byte[6];
			for(int x=0;x<sCheckBuf.length;x++)
				sCheckBuf[x] = Buffer[x];				
			String sCheckString = new String(sCheckBuf);

			// Read Serial Number
			byte[] sSerialNumberBuf = new byte[6];
			for(int x=0;x<sSerialNumberBuf.length;x++)
				sSerialNumberBuf[x] = Buffer[8+x];
			String SerialNumber = new String(sSerialNumberBuf);
			int ID = Integer.parseInt(SerialNumber);
			
			// Read Serial Id (parsed only to validate the field)
			byte[] sSerialIdBuf = new byte[4];
			for(int x=0;x<sSerialIdBuf.length;x++)
				sSerialIdBuf[x] = Buffer[28+x];
			String SerialId = new String(sSerialIdBuf);
			Integer.parseInt(SerialId);
			
			// Read number of trace
			byte[] n_channels_buf = new byte[1];
			n_channels_buf[0] = Buffer[46];
			String n_channels_string = new String(n_channels_buf);
			// A single ASCII digit at offset 46. Any value other than 1 selects 16-byte sample
			// rows further down.
			int n_channels = Integer.parseInt(n_channels_string);

			// Read sampling
			byte[] fSamplingBuf = new byte[3];
			for(int x=0;x<fSamplingBuf.length;x++)
				fSamplingBuf[x] = Buffer[63+x];
			int sampling_int = Integer.parseInt(new String(fSamplingBuf));
			// Stored field times 1000. The end time below divides by 1e6, so the field counts
			// milliseconds per sample. For example, "010" gives 10000.
			float f_sampling = sampling_int * 1000.0f;

			// Start year
			byte[] sStartYearBuf = new byte[4];
			for(int x=0; x<sStartYearBuf.length; x++)
				sStartYearBuf[x] = Buffer[88+x];
			String StartYear = new String(sStartYearBuf);
			int n_StartYear = Integer.parseInt(StartYear);
			
			// Start month
			byte[] sStartMonthBuf = new byte[2];
			for(int x=0; x<sStartMonthBuf.length; x++)
				sStartMonthBuf[x] = Buffer[93+x];
			String StartMonth = new String(sStartMonthBuf);
			int n_StartMonth = Integer.parseInt(StartMonth);
			
			// Start day
			byte[] sStartDayBuf = new byte[2];
			for(int x=0; x<sStartDayBuf.length; x++)
				sStartDayBuf[x] = Buffer[96+x];
			String StartDay = new String(sStartDayBuf);
			int n_StartDay = Integer.parseInt(StartDay);
			
			// Start hour
			byte[] sStartHourBuf = new byte[2];
			for(int x=0; x<sStartHourBuf.length; x++)
				sStartHourBuf[x] = Buffer[100+x];
			String StartHour = new String(sStartHourBuf);
			int n_StartHour = Integer.parseInt(StartHour);
			
			// Start minute
			byte[] sStartMinuteBuf = new byte[2];
			for(int x=0; x<sStartMinuteBuf.length; x++)
				sStartMinuteBuf[x] = Buffer[103+x];
			String StartMinute = new String(sStartMinuteBuf);
			int n_StartMinute = Integer.parseInt(StartMinute);
			
			// Start second
			byte[] sStartSecondBuf = new byte[2];
			for(int x=0; x<sStartSecondBuf.length; x++)
				sStartSecondBuf[x] = Buffer[106+x];
			String StartSecond = new String(sStartSecondBuf);
			int n_StartSecond = Integer.parseInt(StartSecond);

			// Calendar months count from zero, so the stored month is reduced by one. EndTime
			// starts equal to StartTime and is advanced only after all samples have been counted.
			oWD.StartTime.set(Calendar.YEAR, n_StartYear);
			oWD.StartTime.set(Calendar.MONTH, n_StartMonth-1);
			oWD.StartTime.set(Calendar.DAY_OF_MONTH, n_StartDay);
			oWD.StartTime.set(Calendar.HOUR_OF_DAY, n_StartHour);
			oWD.StartTime.set(Calendar.MINUTE, n_StartMinute);
			oWD.StartTime.set(Calendar.SECOND, n_StartSecond);
			oWD.StartTime.set(Calendar.MILLISECOND, 0);
			oWD.EndTime.set(Calendar.YEAR, n_StartYear);
			oWD.EndTime.set(Calendar.MONTH, n_StartMonth-1);
			oWD.EndTime.set(Calendar.DAY_OF_MONTH, n_StartDay);
			oWD.EndTime.set(Calendar.HOUR_OF_DAY, n_StartHour);
			oWD.EndTime.set(Calendar.MINUTE, n_StartMinute);
			oWD.EndTime.set(Calendar.SECOND, n_StartSecond);
			oWD.EndTime.set(Calendar.MILLISECOND, 0);
			
			// latitude direction
			byte[] NS = new byte[1];
			NS[0] = Buffer[246];
			String Latitude_Direction_String = new String(NS);
			// Only an "S" at offset 246 makes the latitude negative. Any other byte leaves it
			// positive.
			boolean bLatitudeApplyMinus = Latitude_Direction_String.contains("S");
			// latitude
			byte[] Latitude_Degree = new byte[2];
			for(int x=0; x<Latitude_Degree.length; x++)
				Latitude_Degree[x] = Buffer[247+x];
			String LatitudeDegreeString = new String(Latitude_Degree);
			int Latitude_degree = Integer.parseInt(LatitudeDegreeString);
			
			// longitude direction
			byte[] EW = new byte[1];
			EW[0] = Buffer[259];
			String Longitude_Direction_String = new String(EW);
			boolean bLongitudeApplyMinus = Longitude_Direction_String.contains("W");
			// longitude
			byte[] Longitude_Degree = new byte[3];
			for(int x=0; x<Longitude_Degree.length; x++)
				Longitude_Degree[x] = Buffer[260+x];
			String LongitudeDegreeString = new String(Longitude_Degree);
			int Longitude_degree = Integer.parseInt(LongitudeDegreeString);

			// latitude minute
			byte[] Latitude_Minute = new byte[8];
			// longitude minute
			byte[] Longitude_Minute = new byte[8];
			// Both minute fields are 8 bytes wide, so one loop copies latitude minutes from bytes
			// 249–256 and longitude minutes from bytes 263–270.
			for(int x=0; x<Longitude_Minute.length; x++){
				Latitude_Minute[x] = Buffer[249+x];
				Longitude_Minute[x] = Buffer[263+x];
			}
			String sLatitude = new String(Latitude_Minute);
			String sLongitude = new String(Longitude_Minute);
			double dLatitude = Double.parseDouble(sLatitude);
			double dLongitude = Double.parseDouble(sLongitude);
			// Converts degrees plus decimal minutes to decimal degrees. For example, "35" with
			// "30.00000" gives 35.5, which becomes -35.5 when the direction is S.
			double Latitude = Latitude_degree + dLatitude/60.0;
			double Longitude = Longitude_degree + dLongitude/60.0;
			if(bLatitudeApplyMinus)
				Latitude *= -1.0; 
			if(bLongitudeApplyMinus)
				Longitude *= -1.0;
			System.out.printf("Latitude : %f Longitude : %f \n", Latitude, Longitude);


			// Each sample is 4 bytes. Multi-channel rows always take 16 bytes, and only the first
			// n_channels values are decoded, so with 3 channels the fourth value in each row is
			// skipped.
			int iChunkSz = n_channels == 1 ? 4 : 16;
			double dMaxAmplitude = 0.0;
			int n_samples = 0;
			byte[] b_data = new byte[iChunkSz];
			byte[] int_array = new byte[4];
			// The loop ends at the first short read, so a partial row at the end of the file is
			// dropped.
			while(inputStream.read(b_data, 0, b_data.length) == iChunkSz)
			{
				Double[] data = new Double[n_channels];
				for(int i=0;i <n_channels;i++)
				{
					try
					{
						// samples are stored little-endian
						for(int j=0;j<int_array.length;j++)
						{
							// Reverses each 4-byte group because ByteBuffer reads big-endian by
							// default. For example, bytes 01 00 00 00 become 00 00 00 01, which
							// decodes as 1.
							int iSourceIndex = i*4+(3-j);
							int_array[j] = b_data[iSourceIndex];
						}
						Double dNewValue = (double)ByteBuffer.wrap(int_array).getInt();
						data[i] = dNewValue;
						// Starts at 0 and keeps the largest absolute value across all channels.
						dMaxAmplitude = Math.max(dMaxAmplitude, Math.abs(dNewValue));
					}
					catch (Exception e)
					{
						// Returning here leaves oWD with its times already set but with no GPS
						// entry or trace added.
						return 0;
					}
				}
				try
				{
					oAllData.add(data);
					n_samples++;
				}
				catch (Exception e)
				{
					return 0;
				}
			}
			GPSData newGPS = new GPSData(Latitude, Longitude, oWD.StartTime);
			oWD.GPSs.add(newGPS);
			
			// Duration in seconds is n_samples × f_sampling / 1e6, truncated to an int. For
			// example, 6000 samples with the field "010" give 6000 × 10000 / 1e6 = 60 seconds.
			oWD.EndTime.add(Calendar.SECOND, (int)(n_samples * f_sampling/1000000.0f));
			oWD.iSensorID = ID;
			// Every trace gets the same dMaxAmplitude, which is the largest absolute value across
			// all channels rather than the largest for that trace alone.
			for(int ch=0;ch<n_channels;ch++){
				TraceData td = new TraceData();
				td.Header.sSerialNumber = SerialNumber; 
				td.Header.iSerialNumber = ID; 
				td.Header.sampling = f_sampling; 
				td.Header.dMaxAmplitude = dMaxAmplitude;
				td.Header.Latitude = Latitude;
				td.Header.Longitude = Longitude;
				td.WaveformData = new double[n_samples]; 
				for(int i=0;i<n_samples;i++){
					Double[] New_data = oAllData.get(i);
					td.WaveformData[i] = New_data[ch];
				}
				td.Header.data_length = n_samples;
				if(n_channels == 3){
					switch (ch) {
					case 0:
						td.Header.rec_component = COMPONENT_EW;
						break;
					case 1:
						td.Header.rec_component = COMPONENT_NS;
						break;
					default:
						td.Header.rec_component = COMPONENT_UD;
						break;
					}
				} else
					td.Header.rec_component = COMPONENT_UD;
				oWD.Traces.add(td);
			}
			// Set to this file's channel count, even when earlier imports have already added
			// traces to the group.
			oWD.nTraces = n_channels;
			return n_channels;
		} catch (FileNotFoundException e1) {
			System.out.printf("Unable to find file\n");
			e1.printStackTrace();
		} catch (IOException e) {
			System.out.printf("IOException\n");
			e.printStackTrace();
		}
		// Reached after a caught I/O error. Any header times already written to oWD are left in
		// place.
		return 0;
	}
}
