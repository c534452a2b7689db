package com.quadavan.fhvideo.message;

public final class MessageService_ extends MessageService {
}
